/*
 * A plain stand-in for the native renderer library _dynamic's render entry points: the native
 * methods of com.braletor.render.lib.MiniRenderRenderer (surface, frames, touches, named actions,
 * pause, release) and com.braletor.render.lib.MiniRenderHelper (playing and sound). It draws
 * nothing: every frame reports a still scene, and every action is taken.
 */
#include <jni.h>

#include "com_braletor_render_lib_MiniRenderHelper.h"
#include "com_braletor_render_lib_MiniRenderRenderer.h"

JNIEXPORT void JNICALL Java_com_braletor_render_lib_MiniRenderHelper_nativeSetState
  (JNIEnv *env, jclass cls, jboolean isPlaying, jboolean soundEnabled)
{
}

JNIEXPORT void JNICALL Java_com_braletor_render_lib_MiniRenderRenderer_nativeSurfaceCreated
  (JNIEnv *env, jobject obj, jint width, jint height, jboolean initFlag)
{
}

JNIEXPORT void JNICALL Java_com_braletor_render_lib_MiniRenderRenderer_nativeSurfaceChanged
  (JNIEnv *env, jobject obj, jint width, jint height, jboolean initFlag)
{
}

/* Nothing moves, so the Java side waits for the next frame to be asked for. */
JNIEXPORT jboolean JNICALL Java_com_braletor_render_lib_MiniRenderRenderer_nativeDrawFrame
  (JNIEnv *env, jobject obj, jboolean render)
{
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_braletor_render_lib_MiniRenderRenderer_nativeTouch
  (JNIEnv *env, jobject obj, jint action, jintArray ids, jfloatArray xs, jfloatArray ys)
{
}

JNIEXPORT jboolean JNICALL Java_com_braletor_render_lib_MiniRenderRenderer_nativeDispatchAction
  (JNIEnv *env, jobject obj, jstring actionName, jstring params, jint x, jint y)
{
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_braletor_render_lib_MiniRenderRenderer_nativeSetPaused
  (JNIEnv *env, jobject obj, jboolean isPaused)
{
}

JNIEXPORT void JNICALL Java_com_braletor_render_lib_MiniRenderRenderer_nativeRelease
  (JNIEnv *env, jobject obj)
{
}
