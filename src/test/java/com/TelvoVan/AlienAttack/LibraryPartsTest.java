/*
 * Tests parts that other screens build on: the SQLite highscore table, and BaseFragmentActivity's
 * modal fragments, whose buttons are selected by aiming with the gyroscope and clicked with the
 * trigger. Each test starts a real host activity through AppTestCase. It then drives the fragments
 * with simulated sensor samples and touches, flushing the main looper between steps so that
 * transactions and animations have run before the checks.
 */
package com.TelvoVan.AlienAttack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.telvovan.SaveHighScore.HighScoreDatabase;
import com.telvovan.SaveHighScore.HighScores;
import com.telvovan.sensorui.BaseFragmentActivity;
import com.telvovan.sensorui.SensorFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The parts that serve other callers: the SQLite highscore table, and modal fragments with the
 * crosshair.
 */
public class LibraryPartsTest extends AppTestCase {

	@Test
	public void aNewDatabaseHoldsTheSeededScoresAndTakesNewOnes() {
		// Clears the singleton so this test builds a new seeded database instead of reusing one
		// left over from an earlier test.
		ReflectionHelpers.setStaticField(HighScoreDatabase.class, "instance", null);
		HighScoreDatabase db = HighScoreDatabase.getInstance(RuntimeEnvironment.getApplication());
		List<HighScores> all = db.getAllHighScores();
		// A new table holds nine seeded rows, best first, from Nova's 10000 down to 2000.
		assertEquals(9, all.size());
		assertEquals("Nova", all.get(0).getmUserName());
		assertEquals(10000, all.get(0).getmScore());
		assertEquals(2000, all.get(8).getmScore());

		// A score counts only if it beats the lowest stored score: 2000 ties the lowest and fails,
		// while 2001 passes.
		assertFalse(db.isHighScore(2000));
		assertTrue(db.isHighScore(2001));
		db.AddNewHighScore(new HighScores("Ray", 1500));
		assertEquals(10, db.getAllHighScores().size());
		// Rows come back best first, so Ray's 1500 is listed last.
		assertEquals("Ray", db.getAllHighScores().get(9).getmUserName());
		// With 1500 now the lowest stored score, 2000 beats it and counts.
		assertTrue(db.isHighScore(2000));
	}

	/**
	 * Host activity whose plain layout includes textPlayer, so the tests can check that the
	 * content stays visible under a modal.
	 */
	public static class CallerActivity extends BaseFragmentActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.highscore_list_item);
		}
	}

	/**
	 * Uses the pause-screen layout: AddTriggerFunctionality attaches the trigger buttons to the
	 * root, and Resume and Exit are registered as aim targets whose clicks are recorded.
	 */
	public static class AimedFragment extends SensorFragment implements View.OnClickListener {
		View clicked;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.pause_screen, container, false);
			AddTriggerFunctionality(view, R.id.root);
			addSensorAndTouchListeners(R.id.btnResume, this);
			addSensorAndTouchListeners(R.id.btnExit, this);
			return view;
		}

		@Override
		public void onClick(View v) {
			clicked = v;
		}
	}

	/**
	 * Returns the class of the most recent animation started on the fragment's root view.
	 */
	private static Class<?> animationOf(Fragment fragment) {
		List<Animation> animations = shadowOf(fragment.getView()).getAnimations();
		return animations.get(animations.size() - 1).getClass();
	}

	@Test
	public void modalFragmentsLayOverTheContentAndBackPopsThem() {
		CallerActivity caller = start(CallerActivity.class);
		Fragment alpha = new AimedFragment(), slide = new AimedFragment();
		AimedFragment up = new AimedFragment();
		// Called before loading, so the fragment's triggers are hidden from the start.
		up.setTriggersVisible(false);
		caller.LoadModalAlpha(alpha, false);
		idle();
		assertSame(AlphaAnimation.class, animationOf(alpha));
		// A modal overlays the activity's content rather than replacing it.
		assertTrue(caller.findViewById(R.id.textPlayer).isShown());
		caller.LoadModalSlideIn(slide, true, false);
		caller.LoadModalFragmentSlideUp(up, false);
		idle();
		assertSame(TranslateAnimation.class, animationOf(slide));
		assertSame(TranslateAnimation.class, animationOf(up));
		assertFalse(up.getView().findViewById(R.id.btnTriggerLeft).isShown());
		assertTrue(alpha.getView().findViewById(R.id.btnTriggerLeft).isShown());
		// Each modal load adds one back-stack entry, whichever animation it uses.
		assertEquals(3, caller.getSupportFragmentManager().getBackStackEntryCount());

		// Each Back press pops one modal, newest first. Once the stack is empty, the next Back
		// press finishes the activity.
		caller.onBackPressed();
		idle();
		assertFalse(up.isAdded());
		assertTrue(alpha.isAdded());
		caller.onBackPressed();
		caller.onBackPressed();
		idle();
		assertFalse(caller.isFinishing());
		caller.onBackPressed();
		assertTrue(caller.isFinishing());
	}

	@Test
	public void aSensorFragmentAimsTheCrosshairAndTheTriggerPresses() {
		CallerActivity caller = start(CallerActivity.class);
		AimedFragment fragment = new AimedFragment();
		caller.LoadModalAlpha(fragment, false);
		idle();

		// A 5-degree turn about x moves the crosshair onto Resume and not onto Exit.
		turn(5, 0);
		View resume = fragment.getView().findViewById(R.id.btnResume);
		assertTrue(resume.isSelected());
		assertFalse(fragment.getView().findViewById(R.id.btnExit).isSelected());

		View trigger = fragment.getView().findViewById(R.id.btnTriggerLeft);
		// A trigger press and release clicks the selected button, not the trigger itself.
		touch(trigger, MotionEvent.ACTION_DOWN);
		touch(trigger, MotionEvent.ACTION_UP);
		idle();
		assertSame(resume, fragment.clicked);
	}
}
