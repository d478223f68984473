package com.analytics.agent;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * A plain stand-in for the analytics SDK: records each call with its parameters in the log under
 * the tag "StatsAgent"; nothing goes to a network.
 */
public class StatsAgent {
    private static final String TAG = "StatsAgent";

    public enum ScenarioType {
        E_UM_NORMAL
    }

    public static void start(Context context, String appKey, String channel, ScenarioType type) {
        Log.i(TAG, "start " + appKey + " " + channel + " " + type);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "onEvent " + eventId + " " + map);
    }

    public static void onPageStart(String page) {
        Log.i(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "onPageEnd " + page);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }
}
