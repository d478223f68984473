/*
 * Fallback VersionInfo that the DynamicEngine constructor installs until setAppInfoHandler
 * replaces it. Each method logs a warning and returns a neutral value: 0 for the counts and an
 * empty string for the owner info.
 */
package com.braletor.dynamic.engine;

import com.braletor.dynamic.engine.ext.VersionInfo;

class DefaultAppInfoHandler implements VersionInfo {

    final DynamicEngine host;

    DefaultAppInfoHandler(DynamicEngine host) {
        this.host = host;
    }

    @Override
    public int getUnreadSmsNum() {
        DynamicEngine.logger.warn("getUnreadSmsNum[default]");
        return 0;
    }

    @Override
    public int getMissedCallNum() {
        DynamicEngine.logger.warn("getMissedCallNum[default]");
        return 0;
    }

    @Override
    public String getOwnerInfo() {
        DynamicEngine.logger.warn("getSignature[default]");
        return "";
    }
}
