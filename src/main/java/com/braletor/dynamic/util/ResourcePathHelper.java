/*
 * Builds file system paths for the engine: the app's data directory, the APK path, the assets
 * prefix and a cached host main path. getResourcePath turns a relative name into an absolute path
 * under the data directory. Before that, mapPetExtension replaces the inner extension of a ".pet"
 * name with a packed one. Absolute paths keep their location and only get the extension mapping.
 */
package com.braletor.dynamic.util;

import android.content.Context;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;
import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.EngineHolder;

public class ResourcePathHelper {
    private static Logger log = LogManager.getLogger(ResourcePathHelper.class);
    /**
     * Caches the host main path after the first non-null lookup.
     */
    private static String sdcardMainPath = null;

    private static Context getAppContext() {
        return DynamicEngine.getContext();
    }

    public static String getSdcardMainPath() {
        String path = null;
        // A null result from the host is not cached, so later calls ask the host again.
        if (sdcardMainPath == null) {
            path = EngineHolder.getEngine().getHost().getMainPath();
            sdcardMainPath = path;
            log.debug("getSDcardMainPath[path={}]", path);
        }
        return sdcardMainPath;
    }

    public static String getAssetsPath(String fileOrDir) {
        return "assets/handpet/" + fileOrDir;
    }

    private static String getDataDirPrefix(boolean isAssets) {
        return getDataDirPath();
    }

    public static String getDataDirPath() {
        // Returns the directory that holds the app's files directory, with a trailing slash, so
        // names can be appended directly.
        return getAppContext().getFilesDir().getParent() + "/";
    }

    private static String resolvePath(String path, boolean isAssets) {
        // A null path resolves to the data directory itself.
        if (path == null) {
            path = "";
        } else {
            path = mapPetExtension(path);
        }
        // Relative paths are joined to the data directory, so "img/x.png.pet" becomes "<data
        // dir>img/x.vlb".
        if (!path.startsWith("/")) {
            path = getDataDirPrefix(isAssets) + path;
        }
        return path;
    }

    public static String getResourcePath(String path) {
        return resolvePath(path, false);
    }

    public static String getApkPath() {
        return getAppContext().getPackageResourcePath();
    }

    // Replaces the inner extension of a ".pet" file name by its packed counterpart and drops ".pet".
    private static String mapPetExtension(String path) {
        if (path != null && path.endsWith(".pet")) {
            // The inner dot is searched from before ".pet". For "a/b.png.pet", pos is 3 and ext is
            // ".png", giving "a/b.vlb". A name without an inner dot only loses ".pet".
            int pos = path.lastIndexOf(".", path.length() - 5);
            if (pos < 0) {
                pos = path.length() - 4;
            }
            String ext = path.substring(pos, path.length() - 4);
            String oldName = path.substring(0, pos);
            String newName = ext;
            // Extensions missing from this table are kept, so "a.foo.pet" becomes "a.foo".
            if (".swf".equals(ext)) {
                newName = ".vla";
            } else if (".png".equals(ext)) {
                newName = ".vlb";
            } else if (".gif".equals(ext)) {
                newName = ".vlc";
            } else if (".jpg".equals(ext)) {
                newName = ".vld";
            } else if (".bmp".equals(ext)) {
                newName = ".vle";
            } else if (".avi".equals(ext)) {
                newName = ".vlf";
            } else if (".mp4".equals(ext)) {
                newName = ".vlg";
            } else if (".flv".equals(ext)) {
                newName = ".vlh";
            } else if (".txt".equals(ext)) {
                newName = ".vli";
            } else if (".data".equals(ext)) {
                newName = ".vlj";
            } else if (".send".equals(ext)) {
                newName = ".vlk";
            } else if (".plist".equals(ext)) {
                newName = ".vll";
            } else if (".lua".equals(ext)) {
                newName = ".vlm";
            } else if (".js".equals(ext)) {
                newName = ".vln";
            } else if (".ccbi".equals(ext)) {
                newName = ".vlo";
            } else if (".zip".equals(ext)) {
                newName = ".vlp";
            } else if (".pkm".equals(ext)) {
                newName = ".vlq";
            } else if (".svl".equals(ext)) {
                newName = ".vlr";
            } else if (".json".equals(ext)) {
                newName = ".vls";
            }
            path = oldName + newName;
        }
        return path;
    }
}
