/*
 * Callback that receives one download request, described by URL, file name, id, UA action and
 * package name.
 */
package com.braletor.dynamic.engine.ext;

public interface ResultCallback {

    void startDownload(String url, String fileName, String id, String uaAction, String packageName);
}
