package com.braletor.dynamic.engine.ext;

public interface ResultCallback {

    void onEvent(String ext, String eventName, String state, String value, String extralInfo);
}
