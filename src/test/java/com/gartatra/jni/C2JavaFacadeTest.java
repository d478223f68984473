/*
 * Exercises C2JavaFacade.calljavaService, through which an event key and an action reach a Java
 * handler and a result comes back. message() builds an i18nMessage map whose format string the
 * "message" handler returns as its value. The tests cover routing by the key or by the map's own
 * event, and the null results for an ad key, a non-map argument and events with no handler.
 */
package com.gartatra.jni;

import com.braletor.dynamic.engine.FreshEngine;
import com.braletor.plugin.card.impl.action.ActionFactory;
import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class C2JavaFacadeTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();

    private static IActionMap message() {
        IActionMap map = ActionFactory.newActionMap();
        map.setAction("i18nMessage");
        map.put("format", ActionFactory.ofString("Hi %s"));
        return map;
    }

    private static IAction call(String event, IAction params) {
        return C2JavaFacade.getInstance().calljavaService(event, params);
    }

    @Test
    public void calljavaServiceRoutesToTheEventsHandler() {
        assertEquals("Hi %s", call("message", message()).getStringValue());
        // no map: a new one carries the key as its event
        assertEquals("battery_change", ((IActionMap) call("battery_change", null)).getEvent());
        // a map that names its event keeps it
        IActionMap own = message();
        own.setEvent("message");
        assertEquals("Hi %s", call("lock_screen", own).getStringValue());
    }

    @Test
    public void calljavaServiceRefusesAdKeyNonMapsAndUnhandledEvents() {
        IActionMap routed = message();
        routed.setEvent("message");
        // The map names a handled event, yet a key under wallpaper.ad still yields null.
        assertNull(call("wallpaper.ad.next", routed));
        assertNull(call("message", ActionFactory.ofString("i18nMessage")));
        // The same map that "message" answers yields null under "music" and under an unknown key.
        assertNull(call("music", message()));
        assertNull(call("no_such_event", message()));
    }
}
