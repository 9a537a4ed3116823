/*
 * Java bindings for a native library: the static block loads "osgNativeLib" when the class is
 * first used, and each other member is a static native method whose work happens in that library.
 * Through them the app passes screen size, frame steps, lifecycle changes, sensor readings, touch
 * and key events, camera frames and game settings.
 */
package com.TelvoVan.AlienAttack;

public class osgNativeLib 
{
	static
	{
		// If the library cannot be loaded this throws UnsatisfiedLinkError, the class fails to
		// initialize, and none of the native methods can be called.
		System.loadLibrary("osgNativeLib");
	}
	public static native void init(int width, int height);
	public static native void step();
	public static native void pause();
	public static native void resume();
	public static native void destroy();
	public static native void setClearColor(int red, int green, int blue);
	public static native int[] getClearColor();
	public static native void accelUpdate(float[] data);
	public static native void gyroUpdate(float[] data);
	public static native void gyroAbsUpdate(float[] data);
	public static native void mouseButtonPressEvent(float x, float y, int button);
	public static native void mouseButtonReleaseEvent(float x, float y, int button);
	public static native void mouseMoveEvent(float x, float y);
	public static native void keyboardDown(int key);
	public static native void keyboardUp(int key);
	public static native void setDataFilePath(String filePath, String filename);
	public static native void processCameraFrame( int width, int height, byte[] data, int[] info);
	public static native void setVolumeSetting(float volume);
	public static native float getVolumeSetting();
	public static native void setEnemyRange(int range);
	public static native int getEnemyRange();
	public static native void setUsingARBackGround(boolean ar);
	public static native boolean getUsingARBackGround();
}
