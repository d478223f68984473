package com.braletor.dynamic.engine.ext;

public interface VersionInfo {
    String getVersionName();

    int getVersionCode();

    int getMissedCallNum();
}
