/*
 * Fallback ResultCallback that the DynamicEngine constructor installs until setDownloadHandler
 * replaces it. startDownload only logs its five arguments at warn level and starts no download.
 */
package com.braletor.dynamic.engine;

import com.braletor.dynamic.engine.ext.ResultCallback;

class DefaultDownloadHandler implements ResultCallback {

    final DynamicEngine host;

    DefaultDownloadHandler(DynamicEngine host) {
        this.host = host;
    }

    @Override
    public void startDownload(String url, String filename, String id, String uaAction, String packageName) {
        DynamicEngine.logger.warn("downloadTask[default] url={},filename={},id={},ua_action={},packageName={}", url, filename, id, uaAction, packageName);
    }
}
