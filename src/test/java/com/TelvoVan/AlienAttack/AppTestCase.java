package com.TelvoVan.AlienAttack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import leaderboard.OnlineLeaderboard;

/**
 * Runs the app in Robolectric as the application creates it, with a gyroscope, an accelerometer
 * and a magnetometer on the device, and helpers that act as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	private static final long SAMPLE_NS = 10000000L;

	protected Sensor gyroscope, accelerometer, magnetometer;
	private long sampleTime = 1000000000L;

	@Before
	public void resetStaticState() {
		// Preferences and the leaderboard stand-in keep static state, which outlives a test in this JVM.
		ReflectionHelpers.setStaticField(Preferences.class, "gameVolume", -1f);
		ReflectionHelpers.setStaticField(Preferences.class, "enemyRange", -1);
		ReflectionHelpers.setStaticField(Preferences.class, "gameBackground", -1);
		ReflectionHelpers.setStaticField(Preferences.class, "highscores", new ArrayList<Object>());
		ReflectionHelpers.setStaticField(Preferences.class, "highscores_loaded", false);
		ReflectionHelpers.setStaticField(OnlineLeaderboard.class, "gameId", null);
		OnlineLeaderboard.getSubmissions().clear();

		gyroscope = addSensor(Sensor.TYPE_GYROSCOPE);
		accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}

	private static Sensor addSensor(int type) {
		Sensor sensor = ShadowSensor.newInstance(type);
		shadowOf(sensorManager()).addSensor(sensor);
		return sensor;
	}

	protected static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * One sample of the sensor, 10 ms after the last one.
	 */
	protected void sendSample(Sensor sensor, float... values) {
		sampleTime += SAMPLE_NS;
		shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(values).setTimestamp(sampleTime).build());
	}

	/**
	 * Turns the phone about its x axis (top away from the player for positive degrees) and its y
	 * axis over ten gyroscope samples, after one still sample that a resumed screen takes as neutral.
	 */
	protected void turn(float xDegrees, float yDegrees) {
		sendSample(gyroscope, 0, 0, 0);
		float xRate = (float) Math.toRadians(xDegrees) / 0.1f, yRate = (float) Math.toRadians(yDegrees) / 0.1f;
		for (int i = 0; i < 10; i++)
			sendSample(gyroscope, xRate, yRate, 0);
		idle();
	}

	protected static <T extends Activity> T start(Class<T> activity) {
		return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
	}

	protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
		T started = Robolectric.buildActivity(activity, intent).setup().get();
		idle();
		return started;
	}

	/**
	 * Runs what the main thread has queued, animations included.
	 */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	protected static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
		v.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * A finger's tap on the view, through its own touch handler, and the click that follows.
	 */
	protected static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN);
		touch(v, MotionEvent.ACTION_UP);
		idle();
	}

	protected static void tap(Activity a, int viewId) {
		tap(a.findViewById(viewId));
	}

	protected static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected static String nextScreen(Activity a) {
		Intent next = nextStarted(a);
		return next == null ? null : next.getComponent().getClassName();
	}
}
