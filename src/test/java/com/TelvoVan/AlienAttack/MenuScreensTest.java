/*
 * Tests each menu screen as a player would drive it: it is started through AppTestCase, its
 * buttons are tapped or aimed at with simulated gyroscope turns, and the test then checks which
 * screen it opens next, whether it finishes, and what it stores. Each screen's next started intent
 * is read once, so every check sees only the most recent tap's effect. Preferences are reset
 * before each test, so screens that read stored values, such as whether the startup ad was shown,
 * start from defaults.
 */
package com.TelvoVan.AlienAttack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.TelvoVan.AlienAttack.data.Highscore;
import com.TelvoVan.AlienAttack.ui.activities.BlasterAdActivity;
import com.TelvoVan.AlienAttack.ui.activities.HighscoresActivity;
import com.TelvoVan.AlienAttack.ui.activities.InstructionsActivity;
import com.TelvoVan.AlienAttack.ui.activities.IntroActivity;
import com.TelvoVan.AlienAttack.ui.activities.MainMenuActivity;
import com.TelvoVan.AlienAttack.ui.activities.MoreAppsActivity;
import com.TelvoVan.AlienAttack.ui.activities.ProductsActivity;
import com.TelvoVan.AlienAttack.ui.activities.SettingsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * What each menu screen does, from its start.
 */
public class MenuScreensTest extends AppTestCase {

	/**
	 * Builds an intent for the screen, adding the named boolean extra set to true when a name is
	 * given.
	 */
	private static Intent intent(Class<?> screen, String booleanExtra) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (booleanExtra != null)
			intent.putExtra(booleanExtra, true);
		return intent;
	}

	/**
	 * Starts the intro, checks that its video is playing, and fires the video's completion. It
	 * returns the next screen's class name, with "+start" added when that screen gets
	 * START_MAIN_ACTIVITY.
	 */
	private static String endIntro() {
		IntroActivity intro = start(IntroActivity.class);
		VideoView video = intro.findViewById(R.id.videoViewIntro);
		assertEquals("android.resource://com.TelvoVan.AlienAttack/" + R.raw.telvovan_intro,
				shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(intro.isFinishing());
		Intent next = nextStarted(intro);
		return next.getComponent().getClassName() + (next.getBooleanExtra("START_MAIN_ACTIVITY", false) ? "+start" : "");
	}

	@Test
	public void theIntroOpensTheAdOnceThenMoreAppsOnlineOrTheMainMenu() {
		// The first intro after the reset opens the ad with the start flag and records that the ad
		// was shown; the second intro opens More Apps instead.
		assertEquals(BlasterAdActivity.class.getName() + "+start", endIntro());
		assertTrue(Preferences.isStartupAdShown());
		assertEquals(MoreAppsActivity.class.getName(), endIntro());

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the intro goes straight to the main menu.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(MainMenuActivity.class.getName(), endIntro());
	}

	@Test
	public void eachMainMenuButtonOpensItsScreenAfterTheButtonsFlyIn() {
		MainMenuActivity menu = start(MainMenuActivity.class);
		// The button block runs exactly one animation when the menu starts, which is the buttons
		// flying in.
		assertEquals(1, shadowOf((View) menu.findViewById(R.id.menu_buttons)).getAnimations().size());
		int[] buttons = { R.id.btnProducts, R.id.btnMoreApps, R.id.btnSettings, R.id.btnHelp, R.id.btnPlay, R.id.btnHighscores };
		Class<?>[] screens = { ProductsActivity.class, MoreAppsActivity.class, SettingsActivity.class,
				InstructionsActivity.class, osgViewer.class, HighscoresActivity.class };
		// nextScreen takes each started intent off the queue, so every check sees only the screen
		// opened by that button.
		for (int i = 0; i < buttons.length; i++) {
			tap(menu, buttons[i]);
			assertEquals(screens[i].getName(), nextScreen(menu));
		}
	}

	/**
	 * Down moves the flipper from child 0 to child 1. Two Ups then move it from 1 to 0 and wrap
	 * round to the last child, so Up from the first child shows the last one.
	 */
	private static void assertFlips(Activity screen, int flipperId) {
		ViewFlipper flipper = screen.findViewById(flipperId);
		tap(screen, R.id.btnDown);
		assertEquals(1, flipper.getDisplayedChild());
		tap(screen, R.id.btnUp);
		tap(screen, R.id.btnUp);
		assertEquals(flipper.getChildCount() - 1, flipper.getDisplayedChild());
	}

	@Test
	public void theAdScreenFlipsOpensMoreAndGoesBack() {
		// With START_MAIN_ACTIVITY, Back opens the main menu before closing the ad; without it,
		// Back only closes the ad.
		BlasterAdActivity ad = start(BlasterAdActivity.class, intent(BlasterAdActivity.class, "START_MAIN_ACTIVITY"));
		assertFlips(ad, R.id.viewFlipperAds);
		tap(ad, R.id.btnMore);
		Intent more = nextStarted(ad);
		assertEquals(MoreAppsActivity.class.getName(), more.getComponent().getClassName());
		assertTrue(more.getBooleanExtra("FIND_OUT_MORE", false));
		tap(ad, R.id.btnBack);
		assertEquals(MainMenuActivity.class.getName(), nextScreen(ad));
		assertTrue(ad.isFinishing());

		ad = start(BlasterAdActivity.class);
		tap(ad, R.id.btnBack);
		assertNull(nextStarted(ad));
		assertTrue(ad.isFinishing());
	}

	@Test
	public void theInstructionsFlipOpenTheAdAndClose() {
		InstructionsActivity help = start(InstructionsActivity.class);
		assertFlips(help, R.id.viewFlipperInstructions);
		tap(help, R.id.btnGun);
		Intent ad = nextStarted(help);
		assertEquals(BlasterAdActivity.class.getName(), ad.getComponent().getClassName());
		// The ad opened from the instructions gets no start flag, so its Back just returns to the
		// instructions.
		assertFalse(ad.hasExtra("START_MAIN_ACTIVITY"));
		tap(help, R.id.btnBack);
		assertTrue(help.isFinishing());
	}

	@Test
	public void moreAppsLoadsItsPageWithALoadingDialog() {
		// The FIND_OUT_MORE extra makes the screen load a different page from the one it loads
		// without the extra.
		MoreAppsActivity more = start(MoreAppsActivity.class, intent(MoreAppsActivity.class, "FIND_OUT_MORE"));
		WebView web = more.findViewById(R.id.webView);
		assertEquals("http://links.example/find-out-more", shadowOf(web).getLastLoadedUrl());
		more = start(MoreAppsActivity.class);
		web = more.findViewById(R.id.webView);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://links.example/more-apps", url);

		WebViewClient client = shadowOf(web).getWebViewClient();
		// Page start shows dialog 1 with the loading text, and page finish removes that dialog.
		client.onPageStarted(web, url, null);
		ProgressDialog loading = (ProgressDialog) shadowOf(more).getDialogById(1);
		assertTrue(loading.isShowing());
		assertEquals(more.getString(R.string.uiDialogLoading), shadowOf(loading).getMessage().toString());
		client.onPageFinished(web, url);
		assertNull(shadowOf(more).getDialogById(1));

		// A load error sends the player to the main menu and closes this screen.
		client.onReceivedError(web, -2, "offline", url);
		Intent menu = nextStarted(more);
		assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
		// The intent's flags are exactly CLEAR_TOP, with no other flags set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, menu.getFlags());
		assertTrue(more.isFinishing());
	}

	@Test
	public void moreAppsUpAndDownAreAimedAtAndTheTriggerTouchesThePage() {
		MoreAppsActivity more = start(MoreAppsActivity.class);
		// Top right, where Down is.
		turn(17, -13);
		assertTrue(more.findViewById(R.id.btnDown).isSelected());
		// A turn about y alone then moves the selection onto Up.
		turn(0, 12);
		assertTrue(more.findViewById(R.id.btnUp).isSelected());

		final ArrayList<MotionEvent> touches = new ArrayList<MotionEvent>();
		WebView web = more.findViewById(R.id.webView);
		// Stores copies of the events, because the dispatcher may reuse the originals. It returns
		// false so the page still handles each touch itself.
		web.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touches.add(MotionEvent.obtain(event));
				return false;
			}
		});
		// A trigger press sends exactly one touch to the page, at the crosshair, which lies within
		// Up's horizontal span on screen; only x is checked.
		touch(more.findViewById(R.id.btnTriggerLeft), MotionEvent.ACTION_DOWN);
		View up = more.findViewById(R.id.btnUp);
		int[] at = new int[2];
		up.getLocationOnScreen(at);
		assertEquals(1, touches.size());
		assertTrue(touches.get(0).getX() >= at[0] && touches.get(0).getX() <= at[0] + up.getWidth());
	}

	@Test
	public void productsPlaysThePromoAndClosesAtItsEnd() {
		ProductsActivity products = start(ProductsActivity.class);
		VideoView video = products.findViewById(R.id.videoViewIntro);
		assertEquals("android.resource://com.TelvoVan.AlienAttack/" + R.raw.telvovan_promo, shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(products.isFinishing());
	}

	private static boolean checked(Activity a, int id) {
		return ((ToggleButton) a.findViewById(id)).isChecked();
	}

	@Test
	public void settingsShowTheStoredValuesAndStepTheVolumeWithinBounds() {
		// The values are stored before the screen starts, so the screen must show them as soon as
		// it opens.
		Preferences.setVolume(0.3f);
		Preferences.setEnemyRange(Preferences.ENEMY_RANGE_180);
		Preferences.setGameBackground(Preferences.BACKGROUND_STARFIELD);
		SettingsActivity settings = start(SettingsActivity.class);
		SeekBar volume = settings.findViewById(R.id.seekBarVolume);
		// The stored volume is shown on a 0 to 100 bar: 0.3 is shown as 30.
		assertEquals(30, volume.getProgress());
		assertTrue(checked(settings, R.id.toggleButton180));
		assertFalse(checked(settings, R.id.toggleButton90));
		assertTrue(checked(settings, R.id.toggleButtonSF));
		assertFalse(checked(settings, R.id.toggleButtonAR));

		// Each arrow steps the bar by 10 and stops at its ends: 30 goes to 20, five more Left taps
		// stop at 0, and fourteen Right taps stop at 100.
		tap(settings, R.id.btnVolumeLeft);
		assertEquals(20, volume.getProgress());
		for (int i = 0; i < 5; i++)
			tap(settings, R.id.btnVolumeLeft);
		assertEquals(0, volume.getProgress());
		for (int i = 0; i < 14; i++)
			tap(settings, R.id.btnVolumeRight);
		assertEquals(100, volume.getProgress());

		// A checked button tapped again stays checked; another one takes over.
		tap(settings, R.id.toggleButton180);
		assertTrue(checked(settings, R.id.toggleButton180));
		tap(settings, R.id.toggleButton90);
		assertTrue(checked(settings, R.id.toggleButton90));
		assertFalse(checked(settings, R.id.toggleButton180));
		tap(settings, R.id.toggleButtonAR);
		assertFalse(checked(settings, R.id.toggleButtonSF));

		// A drag on the bar, then an arrow: the step starts from where the bar was dragged to.
		volume.setProgress(40);
		tap(settings, R.id.btnVolumeRight);
		assertEquals(50, volume.getProgress());
		volume.setProgress(100);

		// Back stores what the screen shows: bar 100 is saved as volume 1.0, along with the 90
		// range and the augmented-reality background.
		tap(settings, R.id.btnBack);
		assertEquals(1f, Preferences.getVolume(), 0.001f);
		assertEquals(Preferences.ENEMY_RANGE_90, Preferences.getEnemyRange());
		assertEquals(Preferences.BACKGROUND_AUGMENTED_REALITY, Preferences.getGameBackground());
	}

	/**
	 * Builds the adapter's row at the given position and checks that the text has a typeface set
	 * other than the default one.
	 */
	private static String row(ListView list, int position, int textId) {
		View row = list.getAdapter().getView(position, null, list);
		TextView text = row.findViewById(textId);
		assertTrue(text.getTypeface() != null && text.getTypeface() != Typeface.DEFAULT);
		return text.getText().toString();
	}

	@Test
	public void theHighscoresAreListedBestFirstAndBackGoesToTheMenu() {
		// Low is added first, but the list shows High first, so rows are ordered by score rather
		// than by insertion.
		Preferences.addHighscore(new Highscore("Low", 10));
		Preferences.addHighscore(new Highscore("High", 900));
		HighscoresActivity board = start(HighscoresActivity.class);
		ListView list = board.findViewById(R.id.listViewHighscores);
		assertEquals("1", row(list, 0, R.id.textNumber));
		assertEquals("High", row(list, 0, R.id.textPlayer));
		assertEquals("900", row(list, 0, R.id.textScore));
		assertEquals("Low", row(list, 1, R.id.textPlayer));
		assertEquals(View.GONE, board.findViewById(R.id.txtNoHighscores).getVisibility());
		// This screen turns its triggers off.
		assertFalse(board.findViewById(R.id.btnTriggerLeft).isShown());

		tap(board, R.id.btnBack);
		Intent menu = nextStarted(board);
		assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
		// The intent's flags are exactly CLEAR_TOP, as on the More Apps error path.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, menu.getFlags());
		assertTrue(board.isFinishing());
	}

	@Test
	public void upAndDownScrollTheHighscoresAScreenfulAtATime() {
		// Thirty rows, more than fit on one screen, so the list can scroll.
		for (int score = 1; score <= 30; score++)
			Preferences.addHighscore(new Highscore("P" + score, score));
		HighscoresActivity board = start(HighscoresActivity.class);
		ListView list = board.findViewById(R.id.listViewHighscores);
		// The step is the number of rows from the first visible row to the last visible one. For
		// example, if rows 0 to 7 are visible, the step is 7 and Down puts row 7 at the top.
		int screenful = list.getLastVisiblePosition() - list.getFirstVisiblePosition();
		assertTrue(screenful > 1 && screenful < 15);

		tap(board, R.id.btnDown);
		assertEquals(screenful, list.getFirstVisiblePosition());
		// Down then Up returns to the same offset, and a second Up brings the list back to the
		// top.
		tap(board, R.id.btnDown);
		tap(board, R.id.btnUp);
		assertEquals(screenful, list.getFirstVisiblePosition());
		tap(board, R.id.btnUp);
		assertEquals(0, list.getFirstVisiblePosition());
	}

	@Test
	public void withNoHighscoresTheNoticeShowsAndUpAndDownHide() {
		// With no highscores stored, the notice shows in a custom typeface and the Up and Down
		// buttons are removed from the layout.
		HighscoresActivity board = start(HighscoresActivity.class);
		TextView notice = board.findViewById(R.id.txtNoHighscores);
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertTrue(notice.getTypeface() != Typeface.DEFAULT);
		assertEquals(View.GONE, board.findViewById(R.id.btnUp).getVisibility());
		assertEquals(View.GONE, board.findViewById(R.id.btnDown).getVisibility());
	}
}
