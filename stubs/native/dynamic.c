/*
 * A plain stand-in for the native renderer library _dynamic: it implements the native methods of
 * com.braletor.wallpaper.render.jni.Java2CFacade and com.braletor.libsdl.SDLRender so the Java
 * side runs. It reports a fixed version, takes the flags and search paths without a scene to
 * apply them to, and draws nothing.
 */
#include "com_braletor_wallpaper_render_jni_Java2CFacade.h"
#include "com_braletor_libsdl_SDLRender.h"

#define STAND_IN_VERSION 1

JNIEXPORT jint JNICALL Java_com_braletor_wallpaper_render_jni_Java2CFacade_nativeVersion
  (JNIEnv *env, jclass cls)
{
    return STAND_IN_VERSION;
}

JNIEXPORT void JNICALL Java_com_braletor_wallpaper_render_jni_Java2CFacade_enableShowStatus
  (JNIEnv *env, jclass cls, jboolean enable)
{
}

/* No scene scripts run here, so a callback has nowhere to go. */
JNIEXPORT void JNICALL Java_com_braletor_wallpaper_render_jni_Java2CFacade_luaCallback
  (JNIEnv *env, jclass cls, jstring envName, jstring module, jobjectArray params)
{
}

JNIEXPORT void JNICALL Java_com_braletor_wallpaper_render_jni_Java2CFacade_setIsDebug
  (JNIEnv *env, jclass cls, jboolean isDebug)
{
}

JNIEXPORT void JNICALL Java_com_braletor_wallpaper_render_jni_Java2CFacade_setSearchPaths
  (JNIEnv *env, jclass cls, jobjectArray paths)
{
}

JNIEXPORT void JNICALL Java_com_braletor_libsdl_SDLRender_nativeInit
  (JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_com_braletor_libsdl_SDLRender_nativeQuit
  (JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_com_braletor_libsdl_SDLRender_nativePause
  (JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_com_braletor_libsdl_SDLRender_nativeResume
  (JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_com_braletor_libsdl_SDLRender_nativeEnd
  (JNIEnv *env, jclass cls)
{
}
