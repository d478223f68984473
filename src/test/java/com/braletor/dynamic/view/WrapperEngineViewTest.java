/*
 * Checks the engine's WrapperEngineView: a cover image over the render view, a fallback picture
 * after a script error, and the swipe that unlocks. showInWindowCountingUnlocks puts the view into
 * a Robolectric activity and counts the engine callback runs as unlocks. callJava sends one
 * key/value action through C2JavaFacade and idles the main looper, so work posted there has run
 * before the asserts. Touches are dispatched straight to a view as single MotionEvents.
 */
package com.braletor.dynamic.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.EngineHolder;
import com.braletor.dynamic.engine.FreshEngine;
import com.braletor.dynamic.engine.ext.engine.ResourceType;
import com.braletor.plugin.card.impl.action.ActionFactory;
import com.braletor.plugin.card.impl.action.IActionMap;
import com.gartatra.jni.C2JavaFacade;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WrapperEngineViewTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();
    @Rule public final TemporaryFolder tmp = new TemporaryFolder();

    private final DynamicEngine engine = EngineHolder.getEngine();
    private final WrapperEngineView view = (WrapperEngineView) engine.getView();
    /**
     * An array so the callback lambda can change the count.
     */
    private final int[] unlocks = {0};

    private File png(String name) throws Exception {
        File file = new File(tmp.getRoot(), name);
        file.getParentFile().mkdirs();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write(out.toByteArray());
        }
        return file;
    }

    private void callJava(String event, String action, String key, String value) {
        IActionMap map = ActionFactory.newActionMap();
        map.setAction(action);
        map.put(key, ActionFactory.ofString(value));
        C2JavaFacade.getInstance().calljavaService(event, map);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View target, int action, float x, float y) {
        target.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void showInWindowCountingUnlocks() {
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        engine.setCallback(() -> unlocks[0]++);
    }

    @Test
    public void engineViewCoverFadesOnShowFallsBackOnLuaErrorAndSwipesToUnlock() throws Exception {
        showInWindowCountingUnlocks();
        assertTrue(view.getChildAt(0) instanceof MiniSurfaceView);
        // The cover imageView is the second child, above the render view.
        assertSame(view.imageView, view.getChildAt(1));
        // initData sets the cover from a file path; 4 is the width of the test PNG.
        view.initData(png("cover.png").getPath(), null);
        assertEquals(4, ((BitmapDrawable) view.imageView.getDrawable()).getBitmap().getWidth());
        // While the cover shows, the view intercepts touches, here even a null event.
        assertTrue(view.onInterceptTouchEvent(null));

        png("pet/bg.default");
        png("pet/software/wallpaper_item_3.xml");
        // The view itself is passed as the load listener, so the matching onShow fades the cover
        // to alpha 0.
        engine.loadWithInfo(tmp.getRoot() + "/pet", ResourceType.res_bundle, view);
        callJava("lua_notify_show", "onShow", "res_path", "software/wallpaper_item_3.xml");
        assertEquals(0f, view.imageView.getAlpha(), 0f);

        // A lua_error then brings back the imageView at full alpha showing bitmapCache, here the
        // 3-pixel-high bg.default. It also hides the render view and shows the gesture layer.
        callJava("phone_system_event", "lua_error", "message", "boom");
        assertEquals(View.VISIBLE, view.imageView.getVisibility());
        assertEquals(1f, view.imageView.getAlpha(), 0f);
        assertSame(view.bitmapCache, ((BitmapDrawable) view.imageView.getDrawable()).getBitmap());
        assertEquals(3, view.bitmapCache.getHeight());
        assertEquals(View.GONE, view.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, view.gestureDetectView.getVisibility());

        // The cover makes the view take every touch, so the swipe goes to the gesture layer itself.
        touch(view.gestureDetectView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view.gestureDetectView, MotionEvent.ACTION_UP, 10, 410);
        // A 400-pixel downward swipe on the gesture layer unlocks once.
        assertEquals(1, unlocks[0]);
    }

    @Test
    public void swipeFadesWithDistanceAndUnlocksFromThreeHundredPixels() {
        showInWindowCountingUnlocks();
        // The assets load followed by lua_error puts up the fallback picture before the swipe.
        engine.load("assets/wallpaper", null);
        callJava("phone_system_event", "lua_error", "message", "boom");
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // A 150-pixel drag from y 100 to 250 halves the alpha, 1 - 150 / 300; moving on to 400
        // pixels away leaves it at 0.5.
        touch(view, MotionEvent.ACTION_MOVE, 100, 250);
        assertEquals(0.5f, view.imageView.getAlpha(), 1e-6f);
        touch(view, MotionEvent.ACTION_MOVE, 100, 500);
        assertEquals(0.5f, view.imageView.getAlpha(), 1e-6f);
        // The up event ends 180 pixels right of and 180 below the start, about 255 pixels away and
        // under 300, so the cover returns to full alpha and nothing unlocks.
        touch(view, MotionEvent.ACTION_UP, 280, 280);
        assertEquals(1f, view.imageView.getAlpha(), 0f);
        assertEquals(0, unlocks[0]);
        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        // A cancel ends the swipe as well: (180, 240) lies exactly 300 pixels from (0, 0), and
        // that unlocks once.
        touch(view, MotionEvent.ACTION_CANCEL, 180, 240);
        assertEquals(1, unlocks[0]);
    }

    @Test
    public void luaErrorRunsTheFailCallbackElseShowsTheDefaultImage() {
        showInWindowCountingUnlocks();
        engine.load("assets/wallpaper", null);
        callJava("phone_system_event", "lua_error", "message", "boom");
        // The assets wallpaper loads no background bitmap, so the fallback is the default image,
        // 90 pixels wide.
        assertEquals(90, view.bitmapCache.getWidth());
        assertEquals(View.VISIBLE, view.imageView.getVisibility());

        int[] fails = {0};
        // Once loadRes has a fail runnable, both onFail and lua_error run it instead of showing
        // the picture, which leaves the imageView gone and unlocks nothing.
        engine.loadRes("assets/wallpaper", ResourceType.res_bundle, null, () -> fails[0]++);
        callJava("lua_notify_show", "onFail", "res_path", "");
        callJava("phone_system_event", "lua_error", "message", "again");
        assertEquals(2, fails[0]);
        assertEquals(View.GONE, view.imageView.getVisibility());
        assertEquals(0, unlocks[0]);
    }
}
