/*
 * Stand-in for libosgNativeLib, the game's native 3D engine and renderer, which is not part of this
 * project. It binds one JNI function to each native of com.TelvoVan.AlienAttack.osgNativeLib, keeps
 * the settings it is handed so that its getters answer them, and prints a line to Java's
 * System.err for each lifecycle, sensor, touch, key and camera call (for step, only the first frame
 * after init). It draws nothing and plays no game: the end of a game is osgViewer.gameOver(int),
 * which the real engine calls.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define FN(name) Java_com_TelvoVan_AlienAttack_osgNativeLib_##name

static float volume;
static jint enemy_range;
static jboolean ar_background;
static jint clear_color[3];
static long frames;

static void say(JNIEnv *env, const char *format, ...)
{
	char line[256];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);

	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID err_field = (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;");
	jobject err = (*env)->GetStaticObjectField(env, system, err_field);
	jclass stream = (*env)->GetObjectClass(env, err);
	jmethodID println = (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, line));
}

static void say_floats(JNIEnv *env, const char *name, jfloatArray data)
{
	jsize n = (*env)->GetArrayLength(env, data);
	jfloat *v = (*env)->GetFloatArrayElements(env, data, NULL);
	say(env, "osgNativeLib %s: %d values, first %f", name, (int)n, n > 0 ? v[0] : 0.0f);
	(*env)->ReleaseFloatArrayElements(env, data, v, JNI_ABORT);
}

JNIEXPORT void JNICALL FN(init)(JNIEnv *env, jclass c, jint width, jint height)
{
	frames = 0;
	say(env, "osgNativeLib init %dx%d", (int)width, (int)height);
}

JNIEXPORT void JNICALL FN(step)(JNIEnv *env, jclass c)
{
	if (++frames == 1)
		say(env, "osgNativeLib step: first frame");
}

JNIEXPORT void JNICALL FN(pause)(JNIEnv *env, jclass c) { say(env, "osgNativeLib pause"); }
JNIEXPORT void JNICALL FN(resume)(JNIEnv *env, jclass c) { say(env, "osgNativeLib resume"); }
JNIEXPORT void JNICALL FN(destroy)(JNIEnv *env, jclass c) { say(env, "osgNativeLib destroy"); }

JNIEXPORT void JNICALL FN(setClearColor)(JNIEnv *env, jclass c, jint red, jint green, jint blue)
{
	clear_color[0] = red;
	clear_color[1] = green;
	clear_color[2] = blue;
}

JNIEXPORT jintArray JNICALL FN(getClearColor)(JNIEnv *env, jclass c)
{
	jintArray color = (*env)->NewIntArray(env, 3);
	(*env)->SetIntArrayRegion(env, color, 0, 3, clear_color);
	return color;
}

JNIEXPORT void JNICALL FN(accelUpdate)(JNIEnv *env, jclass c, jfloatArray data) { say_floats(env, "accelUpdate", data); }
JNIEXPORT void JNICALL FN(gyroUpdate)(JNIEnv *env, jclass c, jfloatArray data) { say_floats(env, "gyroUpdate", data); }
JNIEXPORT void JNICALL FN(gyroAbsUpdate)(JNIEnv *env, jclass c, jfloatArray data) { say_floats(env, "gyroAbsUpdate", data); }

JNIEXPORT void JNICALL FN(mouseButtonPressEvent)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint button)
{
	say(env, "osgNativeLib mouseButtonPressEvent %.0f,%.0f button %d", x, y, (int)button);
}

JNIEXPORT void JNICALL FN(mouseButtonReleaseEvent)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint button)
{
	say(env, "osgNativeLib mouseButtonReleaseEvent %.0f,%.0f button %d", x, y, (int)button);
}

JNIEXPORT void JNICALL FN(mouseMoveEvent)(JNIEnv *env, jclass c, jfloat x, jfloat y)
{
	say(env, "osgNativeLib mouseMoveEvent %.0f,%.0f", x, y);
}

JNIEXPORT void JNICALL FN(keyboardDown)(JNIEnv *env, jclass c, jint key) { say(env, "osgNativeLib keyboardDown %d", (int)key); }
JNIEXPORT void JNICALL FN(keyboardUp)(JNIEnv *env, jclass c, jint key) { say(env, "osgNativeLib keyboardUp %d", (int)key); }

JNIEXPORT void JNICALL FN(setDataFilePath)(JNIEnv *env, jclass c, jstring filePath, jstring filename)
{
}

JNIEXPORT void JNICALL FN(processCameraFrame)(JNIEnv *env, jclass c, jint width, jint height, jbyteArray data, jintArray info)
{
	jint format;
	(*env)->GetIntArrayRegion(env, info, 0, 1, &format);
	say(env, "osgNativeLib processCameraFrame %dx%d, %d bytes, format %d", (int)width, (int)height,
	    (int)(*env)->GetArrayLength(env, data), (int)format);
}

JNIEXPORT void JNICALL FN(setVolumeSetting)(JNIEnv *env, jclass c, jfloat v) { volume = v; }
JNIEXPORT jfloat JNICALL FN(getVolumeSetting)(JNIEnv *env, jclass c) { return volume; }
JNIEXPORT void JNICALL FN(setEnemyRange)(JNIEnv *env, jclass c, jint range) { enemy_range = range; }
JNIEXPORT jint JNICALL FN(getEnemyRange)(JNIEnv *env, jclass c) { return enemy_range; }
JNIEXPORT void JNICALL FN(setUsingARBackGround)(JNIEnv *env, jclass c, jboolean ar) { ar_background = ar; }
JNIEXPORT jboolean JNICALL FN(getUsingARBackGround)(JNIEnv *env, jclass c) { return ar_background; }
