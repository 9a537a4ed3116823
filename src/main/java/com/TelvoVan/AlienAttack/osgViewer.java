/*
 * Runs the game screen: a full-screen GL surface whose renderer calls the native engine's init on
 * each size change and step on each frame. Around that, the activity hands the engine its stored
 * settings once at creation. Between onResume and onPause it also forwards gyroscope and
 * accelerometer updates, touches as left-button mouse events, key codes other than Back, and, with
 * the augmented-reality background, camera preview frames. onPause undoes onResume's steps in the
 * reverse order. A static reference to the most recently created screen lets the engine's gameOver
 * call reach it from any thread.
 */
package com.TelvoVan.AlienAttack;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.TelvoVan.AlienAttack.data.Highscore;
import com.TelvoVan.AlienAttack.ui.activities.AddHighscoreActivity;
import com.TelvoVan.AlienAttack.ui.activities.PausedActivity;
import com.telvovan.sensorfusion.GyroListener;
import com.telvovan.sensorfusion.SensorFusion;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Game screen. The native engine (osgNativeLib) draws into a full-screen GL surface and gets the
 * settings, sensor updates, touches, keys and, with the augmented-reality background, the camera's
 * preview frames.
 */
public class osgViewer extends Activity implements View.OnTouchListener, Camera.PreviewCallback {

	/**
	 * Texture name given to the unseen SurfaceTexture that the camera preview is attached to in
	 * startCamera.
	 */
	private static final int CAMERA_TEXTURE = 10;
	/**
	 * Button code sent with each forwarded press and release, so the engine treats the finger as
	 * the left mouse button.
	 */
	private static final int MOUSE_BUTTON_LEFT = 1;

	/**
	 * The screen the engine's end-of-game call goes to.
	 */
	private static osgViewer current;

	private GLSurfaceView mView;
	private Camera camera;
	/**
	 * Set on the first permission request and never cleared, so this screen instance asks for the
	 * camera at most once, even if it is resumed again after a denial.
	 */
	private boolean cameraRequested = false;

	/**
	 * Passes each sensor update straight to the engine; it is added in onResume and removed in
	 * onPause, so updates arrive only while the screen is resumed.
	 */
	private final GyroListener gyroListener = new GyroListener() {
		@Override
		public void gyroRotationUpdate(float[] rotationVector) {
			osgNativeLib.gyroUpdate(rotationVector);
		}
		@Override
		public void gyroAbsUpdate(float[] rotationMatrix, boolean fromFusion) {
			// The fromFusion flag is not passed on; the engine receives only the matrix.
			osgNativeLib.gyroAbsUpdate(rotationMatrix);
		}
		@Override
		public void accelUpdate(float[] accel) {
			osgNativeLib.accelUpdate(accel);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ui_layout_gles);

		// A new game starts with the stored settings.
		osgNativeLib.setVolumeSetting(Preferences.getVolume());
		// Settings are read only here, so changes made in another screen while this one exists
		// reach the engine only on the next onCreate.
		osgNativeLib.setEnemyRange(Preferences.getEnemyRange());
		osgNativeLib.setUsingARBackGround(isAugmentedReality());

		mView = (GLSurfaceView) findViewById(R.id.surfaceGLES);
		// The renderer runs on the GL thread; GLSurfaceView calls onSurfaceChanged before the
		// first onDrawFrame, so init always runs before the first step and runs again on each size
		// change.
		mView.setRenderer(new GLSurfaceView.Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}
			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				osgNativeLib.init(width, height);
			}
			@Override
			public void onDrawFrame(GL10 gl) {
				osgNativeLib.step();
			}
		});
		mView.setOnTouchListener(this);
		// Set last, once the surface and listeners exist; gameOver reads it to find the screen to
		// close.
		current = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();
		// The GL view resumes first and the engine second; onPause reverses this order, pausing
		// the engine before the view.
		osgNativeLib.resume();
		SensorFusion.getInstance().addGyroListener(gyroListener);
		// The background preference is checked again on each resume, so a change made in the pause
		// screen takes effect when play resumes.
		if (isAugmentedReality())
			startCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The listener is removed before the engine pauses, so no sensor update is handed on after
		// the engine's pause call.
		SensorFusion.getInstance().removeGyroListener(gyroListener);
		stopCamera();
		osgNativeLib.pause();
		mView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		osgNativeLib.destroy();
		// The reference is cleared only if it still points here, so a newer game screen created
		// before this one is destroyed keeps its reference.
		if (current == this)
			current = null;
	}

	@Override
	public void onBackPressed() {
		// Back opens the pause screen instead of closing the game; this screen stays underneath
		// and goes through onPause.
		startActivity(new Intent(this, PausedActivity.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is left to the framework so that onBackPressed runs; every other key is consumed
		// and its raw key code is forwarded.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		osgNativeLib.keyboardDown(keyCode);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return super.onKeyUp(keyCode, event);
		osgNativeLib.keyboardUp(keyCode);
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the primary pointer's down, move and up reach the engine; second fingers and
		// cancels are ignored. Returning true keeps the gesture's later events coming to this
		// view.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			osgNativeLib.mouseButtonPressEvent(event.getX(), event.getY(), MOUSE_BUTTON_LEFT);
			break;
		case MotionEvent.ACTION_MOVE:
			osgNativeLib.mouseMoveEvent(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			osgNativeLib.mouseButtonReleaseEvent(event.getX(), event.getY(), MOUSE_BUTTON_LEFT);
			break;
		}
		return true;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Size and format are read from the camera's parameters for every frame; the format is
		// wrapped in a one-element array for the native call.
		Camera.Parameters parameters = cam.getParameters();
		Camera.Size size = parameters.getPreviewSize();
		osgNativeLib.processCameraFrame(size.width, size.height, data, new int[] { parameters.getPreviewFormat() });
	}

	/**
	 * Called by the native engine when a game ends, from any thread: the player enters a name for
	 * the final score and the game screen closes.
	 */
	public static void gameOver(final int score) {
		// Reads the static field once, so an onDestroy that clears it cannot take the screen away
		// between the null check and its use.
		final osgViewer viewer = current;
		// With no game screen alive, the score is dropped.
		if (viewer == null)
			return;
		viewer.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(viewer, AddHighscoreActivity.class);
				intent.putExtra(Highscore.PARAMETER_KEY, score);
				viewer.startActivity(intent);
				// Finishing after the start removes the game from the back stack, so leaving the
				// score entry does not return to an ended game.
				viewer.finish();
			}
		});
	}

	private static boolean isAugmentedReality() {
		return Preferences.getGameBackground() == Preferences.BACKGROUND_AUGMENTED_REALITY;
	}

	private void startCamera() {
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// Asked once: the answer resumes this screen, which starts the camera when granted.
			if (!cameraRequested) {
				cameraRequested = true;
				requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
			}
			return;
		}
		camera = Camera.open();
		try {
			// The preview runs into an unseen texture; the engine draws the frames it is handed.
			camera.setPreviewTexture(new SurfaceTexture(CAMERA_TEXTURE));
		} catch (IOException e) {
			// The failure is only printed; the callback is still set and the preview is still
			// started.
			e.printStackTrace();
		}
		// Camera callbacks run on the thread that opened the camera, which is the main thread
		// here, since startCamera is called from onResume.
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	private void stopCamera() {
		if (camera == null)
			return;
		// The callback is cleared before the preview stops and the camera is released, so no frame
		// is handed on afterwards. Setting camera to null makes a second stopCamera do nothing and
		// lets startCamera open the camera again.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}
}
