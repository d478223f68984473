/*
 * A plain stand-in for the native renderer library _dynamic's video event entry: the playback
 * events (video index, event) that MiniVideoHelper hands to the renderer. No scene runs here to
 * take them, so they end here.
 */
#include <jni.h>
#include "com_braletor_render_lib_MiniVideoHelper.h"

JNIEXPORT void JNICALL Java_com_braletor_render_lib_MiniVideoHelper_nativeOnVideoEvent(JNIEnv *env, jclass clazz, jint index, jint event)
{
}
