/*
 * Checks how ResourcePathHelper turns resource names into paths under the app's data folder, the
 * parent of the files directory with a trailing slash.
 */
package com.braletor.dynamic.util;

import static org.junit.Assert.*;

import com.braletor.dynamic.engine.FreshEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePathHelperTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();

    @Test
    public void petNamesMapToPackedNamesUnderTheDataDir() {
        String data = RuntimeEnvironment.getApplication().getFilesDir().getParent() + "/";
        assertEquals(data, ResourcePathHelper.getDataDirPath());
        // A null name answers the data folder itself.
        assertEquals(data, ResourcePathHelper.getResourcePath(null));
        // A .pet name loses that suffix and has png, json or lua swapped for vlb, vls or vlm.
        // Other extensions only drop .pet, and names without .pet are kept as they are.
        assertEquals(data + "a/b.vlb", ResourcePathHelper.getResourcePath("a/b.png.pet"));
        assertEquals(data + "c.d.vls", ResourcePathHelper.getResourcePath("c.d.json.pet"));
        // An absolute name is not put under the data folder.
        assertEquals("/x/y.vlm", ResourcePathHelper.getResourcePath("/x/y.lua.pet"));
        assertEquals(data + "z.foo", ResourcePathHelper.getResourcePath("z.foo.pet"));
        assertEquals(data + "p.png", ResourcePathHelper.getResourcePath("p.png"));
    }
}
