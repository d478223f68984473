/*
 * Resolves a wallpaper resource for the engine from an assets folder, a folder on disk, a zip
 * archive or a single file. setResource works in a fixed order: it finds the wallpaper XML path,
 * derives the resource id from that path, then builds the search path list. Each result is stored
 * in a field that the getters read. The XML is any entry whose name contains "wallpaper_item" and
 * ends in ".xml", looked up under "software/wallpaper" before "software". getBackgroundBitmap
 * loads a "bg.default" image from beside the resource, and reset clears the resolved state.
 */
package com.braletor.dynamic.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;
import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.ext.engine.ResourceType;
import com.braletor.dynamic.config.Assignee;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WallpaperResourceLoader {
    private String[] extraPaths;
    /**
     * Holds the XML path relative to the resource for bundles, or the resource path itself for
     * other types. It is null until setResource runs.
     */
    private String luaResPath;
    private Logger log;
    private String resId;
    private String resPath;
    private ResourceType resType;
    /**
     * Holds the search roots in lookup order, beginning with the assets folder inside the APK.
     */
    private String[] searchPaths;

    public WallpaperResourceLoader() {
        this.log = LogManager.getLogger(WallpaperResourceLoader.class);
        this.resPath = null;
        this.luaResPath = null;
        this.resId = null;
        this.resType = null;
        this.searchPaths = null;
        this.extraPaths = null;
    }

    private boolean isWallpaperXml(String fileName) {
        boolean ret = false;
        // The match is by substring, so "my_wallpaper_item_3.xml" also qualifies.
        if (fileName.indexOf("wallpaper_item") != -1 && fileName.endsWith(".xml")) {
            ret = true;
        }
        return ret;
    }

    private String buildApkZipPrefix(Context context) {
        String path = context.getPackageResourcePath();
        // Gives "zip:<apk path>@assets/handpet/", which addresses the handpet assets inside the
        // APK.
        return "zip:" + path + "@" + ResourcePathHelper.getAssetsPath("");
    }

    private String buildZipPrefix(String path) {
        return "zip:" + path + "@";
    }

    private String trimTrailingSlash(String path) {
        // Only one trailing slash is removed.
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    private String stripAssetsPrefix(String assetsPath) {
        // Asset paths are opened without the "assets/" prefix, so "assets/handpet/x/" becomes
        // "handpet/x".
        return trimTrailingSlash(assetsPath.substring("assets/".length()));
    }

    private static Context getAppContext() {
        return DynamicEngine.getContext();
    }

    private String findXmlInAssetDir(AssetManager assetManager, String path) {
        String file = null;
        try {
            String[] fileList = assetManager.list(path);
            // The first match in list order wins, and any failure while listing counts as no
            // match.
            for (String tmp : fileList) {
                if (isWallpaperXml(tmp)) {
                    file = tmp;
                    break;
                }
            }
        } catch (Throwable th) {
            file = null;
        }
        return file;
    }

    private String getXmlPathFromAssets(String assetsPath, String resFile) throws FileNotFoundException {
        this.log.debug("getXMLPathFromAssets begin.[assets_path:{}][filter:{}]", assetsPath, resFile);
        String dirPath = stripAssetsPrefix(assetsPath);
        AssetManager am = getAppContext().getResources().getAssets();
        String wallpaperPath = resFile + "/wallpaper";
        // The "<res>/wallpaper" folder is tried before "<res>" itself. The returned path is
        // relative to the asset folder, such as "software/wallpaper/wallpaper_item_7.xml".
        String file = findXmlInAssetDir(am, dirPath + "/" + wallpaperPath);
        if (file == null) {
            wallpaperPath = resFile;
            file = findXmlInAssetDir(am, dirPath + "/" + resFile);
        }
        if (file == null) {
            throw new FileNotFoundException("Can't find xml in assetspath:{}.assets/" + dirPath);
        }
        String xmlPath = wallpaperPath + "/" + file;
        this.log.debug("getXMLPathFromAssets end.[xmlPath:{}]", xmlPath);
        return xmlPath;
    }

    private String findXmlInFolder(String dirPath) {
        File dir = new File(dirPath);
        String fileName = null;
        if (!dir.exists()) {
            this.log.debug("folder:{} is not exist.", dir.getPath());
        } else {
            File[] fileList = dir.listFiles();
            // listFiles returns null when the path is not a readable directory, and that case is
            // treated like an empty folder.
            if (fileList == null || fileList.length == 0) {
                this.log.debug("folder:{} is empty.", dir.getPath());
            } else {
                for (int i = 0; i < fileList.length; i++) {
                    // Subfolders are skipped, and the first qualifying file in listing order is
                    // returned.
                    if (fileList[i].isFile() && isWallpaperXml(fileList[i].getName())) {
                        fileName = fileList[i].getName();
                        break;
                    }
                }
            }
        }
        return fileName;
    }

    private String getXmlPathFromFolder(String dirPath, String resFile) throws FileNotFoundException {
        this.log.debug("getXMLPathFromFolder begin,[folder_path:{}][filter:{}]", dirPath, resFile);
        String path = trimTrailingSlash(dirPath);
        String wallpaperPath = resFile + "/wallpaper";
        String file = findXmlInFolder(path + "/" + wallpaperPath);
        if (file == null) {
            wallpaperPath = resFile;
            file = findXmlInFolder(path + "/" + resFile);
        }
        if (file == null) {
            throw new FileNotFoundException("Can't find xml in folder:" + path);
        }
        String xmlPath = wallpaperPath + "/" + file;
        this.log.debug("getXMLPathFromFolder end,[xmlpath:{}]", xmlPath);
        return xmlPath;
    }

    private String getXmlPathFromZip(String resFile, String resDir) {
        try {
            this.log.debug("getXMLPathFromZip begin,[zip_path:{}][filter:{}]", resFile, resDir);
            ZipFile zipFile = null;
            String xmlPath = null;
            try {
                zipFile = new ZipFile(resFile);
                Enumeration<? extends ZipEntry> listZipEntry = zipFile.entries();
                while (true) {
                    if (!listZipEntry.hasMoreElements()) {
                        break;
                    }
                    ZipEntry zipEntry = listZipEntry.nextElement();
                    // Unlike the folder lookups, an entry at any depth under the resDir prefix is
                    // accepted, and its full entry name is returned.
                    if (!zipEntry.isDirectory() && zipEntry.getName().startsWith(resDir) && isWallpaperXml(zipEntry.getName())) {
                        xmlPath = zipEntry.getName();
                        break;
                    }
                }
            } catch (Exception e) {
                // Any failure while opening or scanning the archive is reported as a not-a-zip
                // error, which replaces the original exception.
                throw new Exception("The zip_path:" + resFile + " is not is zip.");
            } finally {
                if (zipFile != null) {
                    // The archive is closed on every path before the result is checked.
                    zipFile.close();
                }
            }
            if (xmlPath == null) {
                throw new FileNotFoundException("Can't find xml in zip.");
            }
            this.log.debug("getXMLPathFromZip end,[xmlpath:{}]", xmlPath);
            return xmlPath;
        } catch (Throwable th) {
            // rethrow lets checked exceptions escape even though the method declares none.
            throw rethrow(th);
        }
    }

    private String getXmlPathFromResPath(String resPath, ResourceType resType) {
        try {
            this.log.debug("getXMLPathFrom_resPath begin,[res_path:{}]", resPath);
            // For a bundle the result is the XML path inside it. For any other type the path is
            // only checked to be an existing file, then returned unchanged.
            if (resType == ResourceType.res_bundle) {
                if (resPath.startsWith("assets/")) {
                    // A zip inside the assets can't be browsed this way, so it is rejected.
                    if (!resPath.endsWith(".zip")) {
                        resPath = getXmlPathFromAssets(resPath, "software");
                    } else {
                        throw new Exception("Can't parser zip:" + resPath + " in assets");
                    }
                } else {
                    File file = new File(resPath);
                    if (!file.exists()) {
                        throw new FileNotFoundException("Can't find res_file." + resPath);
                    } else if (file.isDirectory()) {
                        resPath = getXmlPathFromFolder(resPath, "software");
                    } else {
                        resPath = getXmlPathFromZip(resPath, "software");
                    }
                }
            } else {
                File file2 = new File(resPath);
                if (!file2.exists()) {
                    throw new FileNotFoundException("Can't find the res_file:" + resPath);
                } else if (file2.isDirectory()) {
                    throw new Exception("The " + resPath + " is not a file.");
                }
            }
            this.log.debug("getXMLPathFrom_resPath end,xmlPath={}", resPath);
            return resPath;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private String getResIdFromXmlPath(String xmlPath) {
        String resId = null;
        if (xmlPath.lastIndexOf("wallpaper_item") != -1) {
            // Skips "wallpaper_item" and the one separator after it, then takes the text up to the
            // first "_", or failing that, up to the first ".". For
            // "software/wallpaper/wallpaper_item_12_b.xml", start is "12_b.xml" and the id is
            // "12". For "wallpaper_item.xml", start is "xml" and the id stays null.
            String start = xmlPath.substring(xmlPath.lastIndexOf("wallpaper_item") + "wallpaper_item".length() + 1);
            if (start.indexOf("_") != -1) {
                resId = start.substring(0, start.indexOf("_"));
            } else if (start.indexOf(".") != -1) {
                resId = start.substring(0, start.indexOf("."));
            }
            this.log.debug("getResIDFrom_xmlPath res_id={}", resId);
        }
        return resId;
    }

    private String[] buildSearchPaths(String resPath, ResourceType resType) {
        try {
            List<String> searchPaths = new ArrayList<>();
            // The APK's assets are always searched first, whatever the resource type.
            searchPaths.add(buildApkZipPrefix(getAppContext()));
            if (resType == ResourceType.res_bundle) {
                this.log.info("create ZipSearchPath ");
                if (resPath.startsWith("assets/")) {
                    if (!resPath.endsWith(".zip")) {
                        // An asset bundle is addressed inside the APK, as "zip:<apk
                        // path>@assets/...".
                        searchPaths.add(buildZipPrefix(ResourcePathHelper.getApkPath()) + resPath);
                    } else {
                        throw new Exception("Can't parser zip:" + resPath + " in assets");
                    }
                } else {
                    File file = new File(resPath);
                    // A bundle folder is searched as a plain path and a bundle file as a zip; a
                    // missing bundle adds nothing.
                    if (file.exists()) {
                        if (file.isDirectory()) {
                            searchPaths.add(resPath);
                        } else {
                            searchPaths.add(buildZipPrefix(resPath));
                        }
                    }
                }
            } else if (resType == ResourceType.xml) {
                // XML resources search the data directory and then the host main path. A null main
                // path makes the whole setup fail.
                String dataDir = ResourcePathHelper.getDataDirPath();
                searchPaths.add(dataDir);
                String sdcardPath = ResourcePathHelper.getSdcardMainPath();
                if (sdcardPath == null) {
                    throw new FileNotFoundException("SDcardPath is null");
                }
                searchPaths.add(sdcardPath);
            }
            return searchPaths.toArray(new String[0]);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private Bitmap loadBackgroundBitmap(String resPath, ResourceType resType) {
        Bitmap bmp = null;
        try {
            if (resPath == null || resType == null) {
                throw new Exception("respath or restype is null");
            }
            if (resType != ResourceType.res_bundle) {
                if (resType == ResourceType.xml) {
                    // The image sits beside the "software" folder, so for "/w/a/software/item.xml"
                    // the file read is "/w/a/bg.default". A path without "/software" makes
                    // substring throw, and getBackgroundBitmap turns that into null.
                    File dfile = new File(resPath.substring(0, resPath.lastIndexOf("/software")) + "/bg.default");
                    if (dfile.exists()) {
                        // decodeFile gives null when the file is not a decodable image.
                        bmp = BitmapFactory.decodeFile(dfile.getPath());
                    }
                }
            } else if (resPath.startsWith("assets/")) {
                if (!resPath.endsWith(".zip")) {
                    // The image is read from the bundle folder inside the APK assets, through
                    // loadDefaultResource.
                    bmp = loadDefaultResource(stripAssetsPrefix(resPath) + "/bg.default");
                } else {
                    throw new Exception("Can't parser zip:" + resPath + " in assets");
                }
            } else {
                File file = new File(resPath);
                if (!file.exists()) {
                    throw new FileNotFoundException("Can't find resFile.");
                }
                if (file.isDirectory()) {
                    File dfile2 = new File(resPath.toString() + "/bg.default");
                    if (dfile2.exists()) {
                        bmp = BitmapFactory.decodeFile(dfile2.toString());
                    }
                } else {
                    ZipFile zipFile = new ZipFile(file);
                    try {
                        String resPathTem = "bg.default";
                        // Only a "bg.default" at the archive root is looked up; a missing entry
                        // leaves the result null.
                        ZipEntry entry = zipFile.getEntry(resPathTem);
                        if (entry != null) {
                            InputStream iPutStream = zipFile.getInputStream(entry);
                            bmp = BitmapFactory.decodeStream(iPutStream);
                            iPutStream.close();
                        }
                    } finally {
                        // Closing the archive also closes the entry stream when reading it failed.
                        zipFile.close();
                    }
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
        return bmp;
    }

    public String getLuaResPath() {
        return this.luaResPath;
    }

    public String getResId() {
        return this.resId;
    }

    public String getResPath() {
        return this.resPath;
    }

    public String[] getSearchPaths() {
        return this.searchPaths;
    }

    public void reset() {
        this.resPath = null;
        this.luaResPath = null;
        this.resId = null;
        this.resType = null;
        this.searchPaths = null;
    }

    /**
     * Each step reads fields set before it, so this order must stay. If a step throws, including
     * checked exceptions passed through rethrow, the fields before it are already updated and the
     * fields after it keep their old values.
     */
    public void setResource(String path, ResourceType type) {
        this.resPath = path;
        this.resType = type;
        this.luaResPath = getXmlPathFromResPath(this.resPath, this.resType);
        this.resId = getResIdFromXmlPath(this.luaResPath);
        this.searchPaths = buildSearchPaths(this.resPath, this.resType);
    }

    public Bitmap getBackgroundBitmap() {
        try {
            // Failures are logged and become null. Only Exception subclasses are caught, so errors
            // still propagate.
            return loadBackgroundBitmap(this.resPath, this.resType);
        } catch (Exception e) {
            this.log.error(Assignee.mafengyang, e);
            return null;
        }
    }

    public Bitmap loadDefaultResource(String filePath) {
        this.log.debug("loadDefaultResource begin.[filePath:{}]", filePath);
        AssetManager am = getAppContext().getResources().getAssets();
        InputStream iPutStream = null;
        Bitmap bmp = null;
        try {
            // filePath is relative to the assets root and is given without "assets/".
            iPutStream = am.open(filePath);
            bmp = BitmapFactory.decodeStream(iPutStream);
            iPutStream.close();
        } catch (Exception e) {
            this.log.error(Assignee.mafengyang, e);
        }
        this.log.debug("loadDefaultResource end.");
        return bmp;
    }

    public boolean isSameResPath(String resPath) {
        this.log.debug("compareResPath mLuaResPath:{} engineResPath:{}", this.luaResPath, resPath);
        // Call only after setResource. luaResPath is null before it runs and after reset, and
        // equals would then throw NullPointerException.
        return this.luaResPath.equals(resPath);
    }

    // Throws any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type lets callers write "throw rethrow(th)" to end a method.
        throw (T) thrown;
    }
}
