/*
 * Runs loads through the engine and reads the outcome from its resource loader: the lua entry
 * path, the resource id, the search paths and the background bitmap. Test resources are made on
 * the spot. png() encodes a 4 by 3 bitmap, write() stores bytes after creating parent folders, and
 * zip() packs named entries that hold that PNG for bg.default and a small xml body otherwise. One
 * loader serves all the loads in a test, so each assert reads the state left by the latest load.
 */
package com.braletor.dynamic.util;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.EngineHolder;
import com.braletor.dynamic.engine.FreshEngine;
import com.braletor.dynamic.engine.ext.engine.ResourceType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperResourceLoaderTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();
    @Rule public final TemporaryFolder tmp = new TemporaryFolder();

    private final DynamicEngine engine = EngineHolder.getEngine();
    private final WallpaperResourceLoader loader = engine.getResLoader();

    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static File write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private File zip(String... entries) throws Exception {
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.equals("bg.default") ? png() : "<x/>".getBytes());
            }
        }
        return file;
    }

    @Test
    public void resourceLoadingFromAssetsFolderZipAndXml() throws Exception {
        // Search paths inside the APK are written as zip:, the APK path and @, followed by the
        // entry path.
        String apk = "zip:" + ResourcePathHelper.getApkPath() + "@";
        engine.load("assets/wallpaper", null);
        // The assets folder resolves to its default xml and id 1, is searched after
        // assets/handpet/, and leaves no background bitmap.
        assertEquals("software/wallpaper/wallpaper_item_1_default.xml", loader.getLuaResPath());
        assertEquals("1", loader.getResId());
        assertArrayEquals(new String[] {apk + "assets/handpet/", apk + "assets/wallpaper"}, loader.getSearchPaths());
        assertNull(loader.getBackgroundBitmap());

        File dir = tmp.newFolder();
        // In a folder, the id is the number after wallpaper_item_ in the xml name, 7 here, and
        // bg.default becomes the 4-pixel-wide background.
        File xml = write(new File(dir, "software/wallpaper_item_7.xml"), "<x/>".getBytes());
        write(new File(dir, "bg.default"), png());
        engine.load(dir.getPath(), null);
        assertEquals("software/wallpaper_item_7.xml", loader.getLuaResPath());
        assertEquals("7", loader.getResId());
        assertEquals(dir.getPath(), loader.getSearchPaths()[1]);
        assertEquals(4, loader.getBackgroundBitmap().getWidth());

        // In the zip, the entry under software/wallpaper/ is picked over
        // other/wallpaper_item_2.xml, and 9 is read from wallpaper_item_9_x.xml; a height of 3
        // shows the zipped bg.default was decoded.
        File zip = zip("other/wallpaper_item_2.xml", "software/wallpaper/wallpaper_item_9_x.xml", "bg.default");
        engine.load(zip.getPath(), null);
        assertEquals("software/wallpaper/wallpaper_item_9_x.xml", loader.getLuaResPath());
        assertEquals("9", loader.getResId());
        assertEquals("zip:" + zip.getPath() + "@", loader.getSearchPaths()[1]);
        assertEquals(3, loader.getBackgroundBitmap().getHeight());

        // The app's host names no sdcard path, so an xml load stops at its search paths.
        assertThrows(FileNotFoundException.class, () -> engine.loadWithInfo(xml.getPath(), ResourceType.xml, null));
        // The xml's path and id 7 are taken even though the load throws afterwards, and a
        // background bitmap is still present.
        assertEquals(xml.getPath(), loader.getLuaResPath());
        assertEquals("7", loader.getResId());
        assertEquals(4, loader.getBackgroundBitmap().getWidth());
    }

    @Test
    public void resourceLoadingRefusesZipInAssetsMissingFilesAndNonZips() throws Exception {
        // A zip inside the assets is refused with this message, and no background bitmap is left
        // behind.
        Exception e = assertThrows(Exception.class, () -> engine.load("assets/pack.zip", null));
        assertEquals("Can't parser zip:assets/pack.zip in assets", e.getMessage());
        assertNull(loader.getBackgroundBitmap());
        // A missing asset folder, a missing path, an empty folder and a zip with only bg.default
        // each throw FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> engine.load("assets/none", null));
        assertThrows(FileNotFoundException.class, () -> engine.load(tmp.getRoot() + "/missing", null));
        assertThrows(FileNotFoundException.class, () -> engine.load(tmp.newFolder().getPath(), null));
        assertThrows(FileNotFoundException.class, () -> engine.load(zip("bg.default").getPath(), null));
        // A plain file that is not a zip fails with a message ending as shown, and an xml load
        // given a folder fails in the same way with its own message.
        e = assertThrows(Exception.class, () -> engine.load(write(tmp.newFile(), "text".getBytes()).getPath(), null));
        assertTrue(e.getMessage(), e.getMessage().endsWith("is not is zip."));
        e = assertThrows(Exception.class, () -> engine.loadWithInfo(tmp.getRoot().getPath(), ResourceType.xml, null));
        assertTrue(e.getMessage(), e.getMessage().endsWith("is not a file."));
    }
}
