/*
 * Checks the game screen osgViewer and the settings and pause screens around it by what reaches
 * osgNativeLib. Every engine check reads System.err, which is swapped for the in-memory engineLog
 * before each test and restored after. logged() then searches that text. Settings travel two ways:
 * SettingsActivity writes them to Preferences and to osgNativeLib on Back, and osgViewer copies
 * the stored values into osgNativeLib when it starts.
 */
package com.TelvoVan.AlienAttack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

import com.TelvoVan.AlienAttack.data.Highscore;
import com.TelvoVan.AlienAttack.ui.activities.AddHighscoreActivity;
import com.TelvoVan.AlienAttack.ui.activities.InstructionsActivity;
import com.TelvoVan.AlienAttack.ui.activities.MainMenuActivity;
import com.TelvoVan.AlienAttack.ui.activities.PausedActivity;
import com.TelvoVan.AlienAttack.ui.activities.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * The game screen and the engine behind osgNativeLib (its stand-in reports each call on
 * System.err).
 */
public class PlayTest extends AppTestCase {

	/**
	 * JUnit makes a new test object for each test method, so each test starts with an empty log.
	 */
	private final ByteArrayOutputStream engineLog = new ByteArrayOutputStream();
	private PrintStream err;

	@Before
	public void captureEngineLog() {
		err = System.err;
		// Autoflush pushes each println into the buffer before logged() reads it.
		System.setErr(new PrintStream(engineLog, true));
	}

	@After
	public void restoreErr() {
		// System.err is process-wide; if it is not put back, later tests would keep writing into
		// this test's buffer.
		System.setErr(err);
	}

	private boolean logged(String line) {
		// Matches anywhere in the accumulated text, so any earlier line containing the phrase also
		// satisfies it.
		return engineLog.toString().contains("osgNativeLib " + line);
	}

	@Test
	public void playOpensTheGameAndTheRendererDrivesTheEngine() {
		MainMenuActivity menu = start(MainMenuActivity.class);
		tap(menu, R.id.btnPlay);
		Intent play = nextStarted(menu);
		assertEquals(osgViewer.class.getName(), play.getComponent().getClassName());

		osgViewer game = start(osgViewer.class, play);
		GLSurfaceView surface = game.findViewById(R.id.surfaceGLES);
		// The renderer is taken from GLSurfaceView's private mRenderer and called by hand because
		// no GL thread runs here. A 320x470 surface must show up as "init 320x470", and the first
		// draw as "step: first frame".
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(surface, "mRenderer");
		renderer.onSurfaceChanged(null, 320, 470);
		renderer.onDrawFrame(null);
		assertTrue(logged("init 320x470"));
		assertTrue(logged("step: first frame"));
	}

	@Test
	public void settingsBackStoresThemAndTellsTheEngine() {
		SettingsActivity settings = start(SettingsActivity.class);
		// One step right on the volume lands at 0.6. Both toggles select 360° range and the
		// starfield, and Back both saves them and finishes.
		tap(settings, R.id.btnVolumeRight);
		tap(settings, R.id.toggleButton360);
		tap(settings, R.id.toggleButtonSF);
		tap(settings, R.id.btnBack);

		assertTrue(settings.isFinishing());
		assertEquals(0.6f, Preferences.getVolume(), 0.001f);
		assertEquals(Preferences.ENEMY_RANGE_360, Preferences.getEnemyRange());
		assertEquals(Preferences.BACKGROUND_STARFIELD, Preferences.getGameBackground());
		assertEquals(0.6f, osgNativeLib.getVolumeSetting(), 0.001f);
		assertEquals(Preferences.ENEMY_RANGE_360, osgNativeLib.getEnemyRange());
		// The starfield background means the AR background is off in the engine.
		assertEquals(false, osgNativeLib.getUsingARBackGround());
	}

	@Test
	public void aGameStartsWithTheStoredSettingsAndTheCameraFeedsTheEngine() {
		Preferences.setVolume(0.3f);
		Preferences.setEnemyRange(Preferences.ENEMY_RANGE_180);
		Preferences.setGameBackground(Preferences.BACKGROUND_AUGMENTED_REALITY);
		// The engine is set apart from the stored values, so the asserts below prove that starting
		// the game copied them over.
		osgNativeLib.setVolumeSetting(0);
		osgNativeLib.setEnemyRange(-1);
		osgNativeLib.setUsingARBackGround(false);
		// With AR as the background and the camera permission granted, osgViewer opens a camera.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

		osgViewer game = start(osgViewer.class);
		assertEquals(0.3f, osgNativeLib.getVolumeSetting(), 0.001f);
		assertEquals(Preferences.ENEMY_RANGE_180, osgNativeLib.getEnemyRange());
		assertEquals(true, osgNativeLib.getUsingARBackGround());

		Camera camera = ReflectionHelpers.getField(game, "camera");
		assertNotNull(camera);
		// 640 * 480 * 3 / 2 = 460800 bytes, a 640x480 frame at 1.5 bytes per pixel; delivering it
		// must reach the engine's processCameraFrame.
		shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		assertTrue(logged("processCameraFrame"));
	}

	@Test
	public void theStarfieldOpensNoCamera() {
		Preferences.setGameBackground(Preferences.BACKGROUND_STARFIELD);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		osgViewer game = start(osgViewer.class);
		// Even with the permission granted, the starfield background leaves the private camera
		// field null.
		assertNull(ReflectionHelpers.getField(game, "camera"));
	}

	@Test
	public void tapsKeysAndTiltsReachTheEngine() {
		osgViewer game = start(osgViewer.class);
		tap(game.findViewById(R.id.surfaceGLES));
		// A single tap reaches the engine as a press and then a release at 160,235 with button 1.
		assertTrue(logged("mouseButtonPressEvent 160,235 button 1"));
		assertTrue(logged("mouseButtonReleaseEvent 160,235 button 1"));

		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE));
		// 62 is the value of KEYCODE_SPACE, passed through unchanged on key down and key up.
		assertTrue(logged("keyboardDown 62"));
		assertTrue(logged("keyboardUp 62"));

		sendSample(accelerometer, 0, 0, 9.81f);
		sendSample(gyroscope, 0, 0, 0);
		sendSample(gyroscope, 0.5f, 0, 0);
		// The accelerometer sample arrives as 3 values, while gyroscope output arrives both as a
		// 4-value update and as a 9-value (3x3) absolute rotation matrix.
		assertTrue(logged("accelUpdate: 3 values"));
		assertTrue(logged("gyroUpdate: 4 values"));
		assertTrue(logged("gyroAbsUpdate: 9 values"));
	}

	@Test
	public void backPausesTheGameAndThePauseScreenResumesOrExits() {
		// The controller is kept so the test can pause and resume the game's lifecycle itself.
		ActivityController<osgViewer> controller = Robolectric.buildActivity(osgViewer.class).setup();
		osgViewer game = controller.get();
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back pressed and released opens PausedActivity, but the engine hears "pause" only once
		// the activity is actually paused.
		Intent pause = nextStarted(game);
		assertEquals(PausedActivity.class.getName(), pause.getComponent().getClassName());
		controller.pause();
		assertTrue(logged("pause"));

		PausedActivity paused = start(PausedActivity.class, pause);
		tap(paused, R.id.btnResume);
		assertTrue(paused.isFinishing());
		// Clearing the log makes the resume check match only output produced after this point.
		engineLog.reset();
		controller.resume();
		assertTrue(logged("resume"));

		// A second pause screen from the same intent is used to test the other two buttons.
		paused = start(PausedActivity.class, pause);
		tap(paused, R.id.btnInstructions);
		assertEquals(InstructionsActivity.class.getName(), nextScreen(paused));
		tap(paused, R.id.btnExit);
		Intent exit = nextStarted(paused);
		assertEquals(MainMenuActivity.class.getName(), exit.getComponent().getClassName());
		// Only the CLEAR_TOP bit is compared, so other flags may also be set on the exit intent.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertTrue(paused.isFinishing());
	}

	@Test
	public void theEnginesEndOfGameOpensNameEntryWithTheScore() {
		osgViewer game = start(osgViewer.class);
		// gameOver is static and is called directly with 1234. The next intent must carry that
		// score; the -1 default would show up if the extra were missing.
		osgViewer.gameOver(1234);
		idle();
		Intent next = nextStarted(game);
		assertEquals(AddHighscoreActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1234, next.getIntExtra(Highscore.PARAMETER_KEY, -1));
		assertTrue(game.isFinishing());
	}
}
