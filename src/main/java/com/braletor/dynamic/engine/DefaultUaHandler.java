/*
 * Fallback DynamicInfo that the DynamicEngine constructor installs until setUaHandler replaces it.
 * report only logs the event and map, so DynamicEngine.onEvent timeout reports end up in the log
 * by default. The three getters each log a warning and return an empty string.
 */
package com.braletor.dynamic.engine;

import com.braletor.dynamic.engine.ext.DynamicInfo;

import java.util.Map;

class DefaultUaHandler implements DynamicInfo {

    final DynamicEngine host;

    DefaultUaHandler(DynamicEngine host) {
        this.host = host;
    }

    @Override
    public void report(String event, Map uaMap) {
        DynamicEngine.logger.warn("uaLog[default] event={},uaMap={}", event, uaMap);
    }

    @Override
    public String getUserId() {
        DynamicEngine.logger.warn("getUserId[default]");
        return "";
    }

    @Override
    public String getSoftVersion() {
        DynamicEngine.logger.warn("getSoftVersion[default]");
        return "";
    }

    @Override
    public String getProductName() {
        DynamicEngine.logger.warn("getProductName[default]");
        return "";
    }
}
