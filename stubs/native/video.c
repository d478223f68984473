/*
 * A plain stand-in for the native renderer library _dynamic's video event entry: the playback
 * events (video index, event) that MiniVideoHelper hands to the renderer. It records the last
 * event and does nothing else.
 */
#include <jni.h>
#include "com_braletor_render_lib_MiniVideoHelper.h"

static jint last_video_index = -1;
static jint last_video_event = -1;

JNIEXPORT void JNICALL Java_com_braletor_render_lib_MiniVideoHelper_nativeOnVideoEvent(JNIEnv *env, jclass clazz, jint index, jint event)
{
    (void) env;
    (void) clazz;
    last_video_index = index;
    last_video_event = event;
}
