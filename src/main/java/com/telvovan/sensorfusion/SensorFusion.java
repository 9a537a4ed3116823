package com.telvovan.sensorfusion;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Integrates the gyroscope's rates into an absolute rotation and pulls that rotation towards the
 * orientation that the accelerometer and magnetometer give, so gyroscope drift does not pile up.
 * The sensors are registered while at least one listener is added.
 */
public class SensorFusion implements SensorEventListener {

	private static final float NS2S = 1.0f / 1000000000.0f;
	// Share of the gyroscope's orientation in each fused step; the rest comes from accel/magnet.
	private static final float FILTER_COEFFICIENT = 0.98f;
	private static final float EPSILON = 0.000000001f;

	private static SensorFusion instance;

	private final SensorManager sensorManager;
	// Copy on write, so a listener added or removed during delivery does not break the loop.
	private final CopyOnWriteArrayList<GyroListener> listeners = new CopyOnWriteArrayList<GyroListener>();

	private float[] accel;
	private float[] magnet;
	// Orientation from accel and magnet, null until both have reported.
	private float[] accMagOrientation;
	// Absolute rotation, null until the first gyroscope sample.
	private float[] gyroMatrix;
	private long timestamp;

	private SensorFusion(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public static void initialize(Context context) {
		instance = new SensorFusion(context);
	}

	public static SensorFusion getInstance() {
		return instance;
	}

	public void addGyroListener(GyroListener listener) {
		if (listeners.addIfAbsent(listener) && listeners.size() == 1)
			registerSensors();
	}

	public void removeGyroListener(GyroListener listener) {
		if (listeners.remove(listener) && listeners.isEmpty()) {
			sensorManager.unregisterListener(this);
			// The next gyroscope sample starts a new integration instead of spanning the gap.
			timestamp = 0;
		}
	}

	/**
	 * The next gyroscope sample starts the absolute rotation afresh: from the accelerometer and
	 * magnetometer's orientation, or with no rotation without them.
	 */
	public void calibrate() {
		gyroMatrix = null;
	}

	private void registerSensors() {
		int[] types = { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE };
		for (int type : types) {
			Sensor sensor = sensorManager.getDefaultSensor(type);
			if (sensor != null)
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			accel = event.values.clone();
			updateAccMagOrientation();
			for (GyroListener l : listeners)
				l.accelUpdate(accel.clone());
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			magnet = event.values.clone();
			updateAccMagOrientation();
			break;
		case Sensor.TYPE_GYROSCOPE:
			gyroStep(event);
			break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void updateAccMagOrientation() {
		if (accel == null || magnet == null)
			return;
		float[] rotation = new float[9];
		// False when free fall or a field along gravity leaves no orientation: the last one stays.
		if (SensorManager.getRotationMatrix(rotation, null, accel, magnet)) {
			accMagOrientation = new float[3];
			SensorManager.getOrientation(rotation, accMagOrientation);
		}
	}

	private void gyroStep(SensorEvent event) {
		if (gyroMatrix == null) {
			gyroMatrix = accMagOrientation != null ? getRotationMatrixFromOrientation(accMagOrientation)
					: new float[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
		}

		if (timestamp != 0) {
			float dt = (event.timestamp - timestamp) * NS2S;
			float[] deltaVector = getRotationVectorFromGyro(event.values, dt);
			float[] deltaMatrix = new float[9];
			SensorManager.getRotationMatrixFromVector(deltaMatrix, deltaVector);
			gyroMatrix = matrixMultiplication(gyroMatrix, deltaMatrix);
			for (GyroListener l : listeners)
				l.gyroRotationUpdate(deltaVector.clone());
		}
		timestamp = event.timestamp;

		boolean fromFusion = accMagOrientation != null;
		if (fromFusion) {
			float[] gyroOrientation = new float[3];
			SensorManager.getOrientation(gyroMatrix, gyroOrientation);
			float[] fused = new float[3];
			for (int i = 0; i < 3; i++)
				fused[i] = fuseAngle(gyroOrientation[i], accMagOrientation[i]);
			gyroMatrix = getRotationMatrixFromOrientation(fused);
		}

		for (GyroListener l : listeners)
			l.gyroAbsUpdate(gyroMatrix.clone(), fromFusion);
	}

	/**
	 * Weighted mean of two angles in radians, taken the short way round across +-PI.
	 */
	private static float fuseAngle(float gyro, float accMag) {
		if (gyro - accMag > Math.PI)
			accMag += 2 * Math.PI;
		else if (accMag - gyro > Math.PI)
			gyro += 2 * Math.PI;
		float fused = FILTER_COEFFICIENT * gyro + (1 - FILTER_COEFFICIENT) * accMag;
		return fused > Math.PI ? (float) (fused - 2 * Math.PI) : fused;
	}

	/**
	 * The rotation over dt at the given rates (rad/s about x, y and z) as a rotation vector.
	 */
	private static float[] getRotationVectorFromGyro(float[] rates, float dt) {
		float magnitude = (float) Math.sqrt(rates[0] * rates[0] + rates[1] * rates[1] + rates[2] * rates[2]);
		float[] axis = rates.clone();
		if (magnitude > EPSILON) {
			for (int i = 0; i < 3; i++)
				axis[i] /= magnitude;
		}
		float halfAngle = magnitude * dt / 2.0f;
		float sin = (float) Math.sin(halfAngle);
		return new float[] { sin * axis[0], sin * axis[1], sin * axis[2], (float) Math.cos(halfAngle) };
	}

	/**
	 * The inverse of SensorManager.getOrientation: azimuth about z, then pitch about x, then roll
	 * about y.
	 */
	private static float[] getRotationMatrixFromOrientation(float[] o) {
		float sinA = (float) Math.sin(o[0]), cosA = (float) Math.cos(o[0]);
		float sinP = (float) Math.sin(o[1]), cosP = (float) Math.cos(o[1]);
		float sinR = (float) Math.sin(o[2]), cosR = (float) Math.cos(o[2]);

		float[] zM = { cosA, sinA, 0, -sinA, cosA, 0, 0, 0, 1 };
		float[] xM = { 1, 0, 0, 0, cosP, sinP, 0, -sinP, cosP };
		float[] yM = { cosR, 0, sinR, 0, 1, 0, -sinR, 0, cosR };
		return matrixMultiplication(zM, matrixMultiplication(xM, yM));
	}

	private static float[] matrixMultiplication(float[] a, float[] b) {
		float[] result = new float[9];
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 3; col++)
				for (int k = 0; k < 3; k++)
					result[row * 3 + col] += a[row * 3 + k] * b[k * 3 + col];
		return result;
	}
}
