/*
 * A plain stand-in for the native renderer library _dynamic: it implements the native methods of
 * com.braletor.wallpaper.render.jni.Java2CFacade and com.braletor.libsdl.SDLRender so the Java
 * side runs. It keeps what it is handed (debug flag, show-status flag, search paths), reports a
 * fixed version and draws nothing.
 */
#include <stdlib.h>
#include <string.h>

#include "com_braletor_wallpaper_render_jni_Java2CFacade.h"
#include "com_braletor_libsdl_SDLRender.h"

#define STAND_IN_VERSION 1

static jboolean is_debug;
static jboolean show_status;
static char **search_paths;
static jsize search_path_count;

JNIEXPORT jint JNICALL Java_com_braletor_wallpaper_render_jni_Java2CFacade_nativeVersion
  (JNIEnv *env, jclass cls)
{
    return STAND_IN_VERSION;
}

JNIEXPORT void JNICALL Java_com_braletor_wallpaper_render_jni_Java2CFacade_enableShowStatus
  (JNIEnv *env, jclass cls, jboolean enable)
{
    show_status = enable;
}

/* No scene scripts run here, so a callback has nowhere to go. */
JNIEXPORT void JNICALL Java_com_braletor_wallpaper_render_jni_Java2CFacade_luaCallback
  (JNIEnv *env, jclass cls, jstring envName, jstring module, jobjectArray params)
{
}

JNIEXPORT void JNICALL Java_com_braletor_wallpaper_render_jni_Java2CFacade_setIsDebug
  (JNIEnv *env, jclass cls, jboolean isDebug)
{
    is_debug = isDebug;
}

/* Replaces the kept search paths with copies of the given ones. */
JNIEXPORT void JNICALL Java_com_braletor_wallpaper_render_jni_Java2CFacade_setSearchPaths
  (JNIEnv *env, jclass cls, jobjectArray paths)
{
    jsize i;

    for (i = 0; i < search_path_count; i++)
        free(search_paths[i]);
    free(search_paths);
    search_paths = NULL;
    search_path_count = 0;

    if (paths == NULL)
        return;
    search_path_count = (*env)->GetArrayLength(env, paths);
    search_paths = calloc(search_path_count, sizeof(char *));
    for (i = 0; i < search_path_count; i++) {
        jstring path = (jstring) (*env)->GetObjectArrayElement(env, paths, i);
        if (path != NULL) {
            const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
            search_paths[i] = strdup(chars);
            (*env)->ReleaseStringUTFChars(env, path, chars);
            (*env)->DeleteLocalRef(env, path);
        }
    }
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
