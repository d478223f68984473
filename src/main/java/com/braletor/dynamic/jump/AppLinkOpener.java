/*
 * Turns links and app requests into Android actions: openUrl starts a view Intent for a URL, and
 * openApp launches an installed package or, if it does not start, hands its download URL to the
 * engine's download handler. openApp takes the "paperid" and "push" query values and the file name
 * from the download URL and passes them to launchFlashApk. That method reports an "apk_flash_open"
 * event on launch, or else starts a download of the URL as extended by appendTrackingParams.
 */
package com.braletor.dynamic.jump;

import android.content.Intent;
import android.net.Uri;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;
import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.EngineHolder;
import com.braletor.dynamic.engine.ext.DynamicInfo;
import com.braletor.dynamic.util.AppLauncher;
import com.braletor.dynamic.config.Assignee;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class AppLinkOpener {

    private static Logger log = LogManager.getLogger(AppLinkOpener.class);

    /**
     * Starts a view Intent for the URL in a new task; with a null URL a warning is logged and the
     * Intent is still started, without action or data.
     */
    public static void openUrl(String url) {
        Intent intent = new Intent();
        if (url != null) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
        } else {
            log.warn("url is null");
        }
        AppLauncher.startIntentWithoutCheck(intent);
    }

    /**
     * 如果该app已经安装，就启动安装app，否则解析downloadurl，开启下载
     */

    public static boolean openApp(String packageName, String downloadUrl) {
        // launchFlashApk returns true both for a launched app and for a started download, so a
        // false result here means something threw.
        boolean state = false;
        log.debug("openAPP [packageName:{}][downloadUrl:{}]", packageName, downloadUrl);
        try {
            String paperid = null;
            String push = null;
            String ua_action = null;
            paperid = extractQueryParam(downloadUrl, "paperid");
            push = extractQueryParam(downloadUrl, "push");
            // push is compared as text, so "1" selects "flash_content" and "2" selects
            // "wallpaper"; a missing or other value leaves ua_action null and only logs an error
            // before continuing.
            if(String.valueOf(1).equals(push)) {
                ua_action = "flash_content";
            } else if(String.valueOf(2).equals(push)) {
                ua_action = "wallpaper";
            } else {
                log.error(Assignee.liujianghui, "PUSH = {}", push);
            }

            String appname = getRealFileName(downloadUrl);
            state = launchFlashApk(packageName, downloadUrl, appname, paperid, ua_action);
        } catch (Exception e) {
            // Any exception here leaves state false.
            log.error(Assignee.mafengyang, "", e);
        }

        return state;
    }

    /**
     * If the package's main activity starts, only the open event is reported. Otherwise the URL,
     * when not null, gets the tracking values and goes to the download handler with the same name,
     * id, action and package.
     */
    private static boolean launchFlashApk(String packagename, String downloadUrl, String appname, String paperid, String ua_action) {
        try {
            log.info("[flash_click_apk] [downloadUrl:{}] [packageName:{}]", downloadUrl, packagename);
            boolean isopenapk = AppLauncher.launchPackageMainActivity(packagename, DynamicEngine.getContext());
            if(isopenapk) {
                // For example push=1 and paperid=7 report "apk_flash_open" with
                // {ua_action=flash_content, id=7}; either value may be null.
                Map<String, String> mapstatistic = new HashMap<String, String>(3);
                mapstatistic.put("ua_action", ua_action);
                mapstatistic.put("id", paperid);
                EngineHolder.getEngine().getUaHandler().report("apk_flash_open", mapstatistic);
                return true;
            } else {
                String launchURL = downloadUrl;
                if (launchURL != null) {
                    launchURL = appendTrackingParams(launchURL);
                }
                EngineHolder.getEngine().getDownloadHandler().startDownload(launchURL, appname, paperid, ua_action, packagename);
                return true;
            }
        } catch (Exception e) {
            log.error(Assignee.liujianghui, "", e);
            return false;
        }
    }

    private static String appendTrackingParams(String launchURL) {
        StringBuilder sbUrl = new StringBuilder(launchURL);
        if (!launchURL.contains("push=")) {
            if (launchURL.indexOf("?") > 0) {
                sbUrl.append("&push=").append(2);
            } else {
                sbUrl.append("?push=").append(2);
            }
        }

        DynamicInfo infoHandler = EngineHolder.getEngine().getUaHandler();
        sbUrl.append("&sv=").append(infoHandler.getSoftVersion()).append("&az=").append(infoHandler.getProductName());
        return sbUrl.toString();
    }

    private static String extractQueryParam(String url, String paramKey) {
        String firstParamPrefix = "?" + paramKey +"=";
        String laterParamPrefix = "&" + paramKey + "=";
        String value = null;
        if (url != null && (url.indexOf(laterParamPrefix) > 0 || url.indexOf(firstParamPrefix) > 0)) {
            int ind = url.indexOf(laterParamPrefix);
            if (ind < 0){
                ind = url.indexOf(firstParamPrefix);
            }
            int endIndex = url.indexOf("&", ind + laterParamPrefix.length());
            if (endIndex < 0){
                endIndex = url.length();
            }
            // Both prefixes have the same length, so laterParamPrefix.length() also skips a "?" prefix.
            value = url.substring(ind+laterParamPrefix.length(), endIndex);
        }
        return value;
    }

    /** [Summary]从URL路径中获取真实的文件名 */
    private static String getRealFileName(String url) {
        String tmpRealFileName = null;
        try {
            log.verbose("[getRealFileName(.)] [url:{}]", url);
            if (url == null) {
                return null;
            }
            URI uri = new URI(url);
            String path = uri.getPath();
            tmpRealFileName = path;
            // For example, path "/d/app.apk" gives "app.apk". A path with no "/" is returned
            // whole, and a URI without a path gives null.
            if (path != null && path.contains("/")) {
                // Only the first ".apk" counts, so "/d/app.apk.tmp" gives "app.apk".
                if(path.contains(".apk")) {
                    int position = path.indexOf(".apk");
                    tmpRealFileName = path.substring(path.lastIndexOf("/") + 1, position + ".apk".length());
                }else {
                    tmpRealFileName = path.substring(path.lastIndexOf("/") + 1);
                }
            }
        } catch (URISyntaxException e) {
            log.error(Assignee.nibaogang, "[getRealFileName(.)]", e);
            tmpRealFileName = null;
        }

        return tmpRealFileName;
    }

}
