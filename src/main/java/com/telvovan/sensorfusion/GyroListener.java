package com.telvovan.sensorfusion;

/**
 * Receives the updates that SensorFusion hands on from the device's motion sensors.
 */
public interface GyroListener {

	/**
	 * One gyroscope step's rotation, as a rotation vector (x, y, z scaled by sin(angle / 2), then
	 * cos(angle / 2)).
	 */
	void gyroRotationUpdate(float[] rotationVector);

	/**
	 * The absolute rotation as a 3x3 matrix that SensorManager.getOrientation reads. fromFusion is
	 * true when the accelerometer and magnetometer corrected it.
	 */
	void gyroAbsUpdate(float[] rotationMatrix, boolean fromFusion);

	/**
	 * One accelerometer sample, as the sensor gives it.
	 */
	void accelUpdate(float[] accel);
}
