/*
 * A plain stand-in for the native renderer library _dynamic's render entry points: the native
 * methods of com.braletor.render.lib.MiniRenderRenderer (surface, frames, touches, named actions,
 * pause, release) and com.braletor.render.lib.MiniRenderHelper (playing and sound). It keeps what
 * it is handed and draws nothing: every frame reports a still scene, and every action is taken.
 */
#include <jni.h>
#include <string.h>

#include "com_braletor_render_lib_MiniRenderHelper.h"
#include "com_braletor_render_lib_MiniRenderRenderer.h"

#define MAX_POINTERS 10
#define MAX_NAME 256

static jboolean playing;
static jboolean sound_enabled = JNI_TRUE;

static jint surface_width;
static jint surface_height;
static jboolean init_flag;
static jboolean created;
static jboolean paused;
static jlong frames_drawn;
static jlong steps_run;

static jint touch_action = -1;
static jint touch_count;
static jint touch_ids[MAX_POINTERS];
static jfloat touch_xs[MAX_POINTERS];
static jfloat touch_ys[MAX_POINTERS];

static char action_name[MAX_NAME];
static char action_params[MAX_NAME];
static jint action_x;
static jint action_y;

/* Copies a Java string into buf, cut to its size; a null string leaves it empty. */
static void keep_string(JNIEnv *env, jstring str, char *buf, size_t size)
{
    buf[0] = '\0';
    if (str != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
        if (chars != NULL) {
            strncpy(buf, chars, size - 1);
            buf[size - 1] = '\0';
            (*env)->ReleaseStringUTFChars(env, str, chars);
        }
    }
}

JNIEXPORT void JNICALL Java_com_braletor_render_lib_MiniRenderHelper_nativeSetState
  (JNIEnv *env, jclass cls, jboolean isPlaying, jboolean soundEnabled)
{
    playing = isPlaying;
    sound_enabled = soundEnabled;
}

JNIEXPORT void JNICALL Java_com_braletor_render_lib_MiniRenderRenderer_nativeSurfaceCreated
  (JNIEnv *env, jobject obj, jint width, jint height, jboolean initFlag)
{
    surface_width = width;
    surface_height = height;
    init_flag = initFlag;
    created = JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_braletor_render_lib_MiniRenderRenderer_nativeSurfaceChanged
  (JNIEnv *env, jobject obj, jint width, jint height, jboolean initFlag)
{
    surface_width = width;
    surface_height = height;
    init_flag = initFlag;
}

/* Nothing moves, so the Java side waits for the next frame to be asked for. */
JNIEXPORT jboolean JNICALL Java_com_braletor_render_lib_MiniRenderRenderer_nativeDrawFrame
  (JNIEnv *env, jobject obj, jboolean render)
{
    if (render) {
        frames_drawn++;
    } else {
        steps_run++;
    }
    return JNI_FALSE;
}

/* Keeps the last touch, up to MAX_POINTERS pointers. */
JNIEXPORT void JNICALL Java_com_braletor_render_lib_MiniRenderRenderer_nativeTouch
  (JNIEnv *env, jobject obj, jint action, jintArray ids, jfloatArray xs, jfloatArray ys)
{
    jsize count = (*env)->GetArrayLength(env, ids);
    if (count > MAX_POINTERS) {
        count = MAX_POINTERS;
    }
    touch_action = action;
    touch_count = count;
    (*env)->GetIntArrayRegion(env, ids, 0, count, touch_ids);
    (*env)->GetFloatArrayRegion(env, xs, 0, count, touch_xs);
    (*env)->GetFloatArrayRegion(env, ys, 0, count, touch_ys);
}

JNIEXPORT jboolean JNICALL Java_com_braletor_render_lib_MiniRenderRenderer_nativeDispatchAction
  (JNIEnv *env, jobject obj, jstring actionName, jstring params, jint x, jint y)
{
    keep_string(env, actionName, action_name, sizeof(action_name));
    keep_string(env, params, action_params, sizeof(action_params));
    action_x = x;
    action_y = y;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_braletor_render_lib_MiniRenderRenderer_nativeSetPaused
  (JNIEnv *env, jobject obj, jboolean isPaused)
{
    paused = isPaused;
}

JNIEXPORT void JNICALL Java_com_braletor_render_lib_MiniRenderRenderer_nativeRelease
  (JNIEnv *env, jobject obj)
{
    created = JNI_FALSE;
}
