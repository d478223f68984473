/*
 * Exercises the script event handlers through C2JavaFacade.calljavaService and checks four things:
 * what a handler answers, which activities it starts, what it hands the host's handlers, and what
 * it queues for the renderer. One Host stub is registered as the UA, app-info and download
 * handler, so reports and downloads can be read back from its fields. Renderer traffic is read by
 * reflection from RenderController's glEventQueue, where the tasks stay queued in these tests. The
 * battery tests send a broadcast and idle the main looper before reading that queue.
 */
package com.braletor.dynamic.event.handler;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.EngineHolder;
import com.braletor.dynamic.engine.FreshEngine;
import com.braletor.dynamic.engine.ext.DynamicInfo;
import com.braletor.dynamic.engine.ext.ResultCallback;
import com.braletor.dynamic.engine.ext.VersionInfo;
import com.braletor.plugin.card.impl.action.ActionFactory;
import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionMap;
import com.braletor.render.gl.EventQueue;
import com.braletor.render.gl.RenderController;
import com.condisn.arf.R;
import com.gartatra.jni.C2JavaFacade;
import com.selberen.top.ui.activity.EditActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventHandlersTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();

    /** The host's UA, version and download handlers, recording what the engine hands them. */
    private static class Host implements DynamicInfo, VersionInfo, ResultCallback {
        /**
         * event and params hold the last report; download holds the package name from the last
         * startDownload.
         */
        String event;
        Map params;
        String download;
        public void report(String s, Map p) { event = s; params = p; }
        public String getUserId() { return "u1"; }
        public String getProductName() { return ""; }
        public String getSoftVersion() { return ""; }
        public String getOwnerInfo() { return "1.2"; }
        /**
         * sms_unread and call_missed answer these counts as strings, and get_owner_info answers
         * the owner info as is.
         */
        public int getUnreadSmsNum() { return 3; }
        public int getMissedCallNum() { return 4; }
        public void startDownload(String url, String name, String id, String ua, String pkg) { download = pkg; }
    }

    /**
     * Registers one Host in all three handler roles, so a test reads reports and downloads from
     * the returned instance.
     */
    private static Host host() {
        Host host = new Host();
        EngineHolder.getEngine().setUaHandler(host);
        EngineHolder.getEngine().setAppInfoHandler(host);
        EngineHolder.getEngine().setDownloadHandler(host);
        return host;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * DynamicEngineTest reuses this helper. keyValues must come in key/value pairs, each value
     * wrapped as a string action; with an odd count, the last key reads past the array end and
     * throws.
     */
    public static IAction call(String event, String action, String... keyValues) {
        IActionMap map = ActionFactory.newActionMap();
        map.setAction(action);
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], ActionFactory.ofString(keyValues[i + 1]));
        }
        return C2JavaFacade.getInstance().calljavaService(event, map);
    }

    private static String phone(String action, String key, String... keyValues) {
        IAction answer = call("phone_system_event", action, keyValues);
        // A null key reads the answer as a plain string value; otherwise the answer is cast to a
        // map and the key is read from it. Either branch throws on a null answer.
        return key == null ? answer.getStringValue() : ((IActionMap) answer).getString(key, null);
    }

    private static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    private static File dataFile(String name) {
        // The app's data folder is the parent of the files directory. load_test_case reads
        // test.txt from there, and persist keeps its action_ files there.
        return new File(app().getFilesDir().getParent(), name);
    }

    /** The maps the engine handed to the renderer: they wait in its queue until the GL side starts. */
    private static List<IActionMap> sentToRenderer() throws Exception {
        Field queue = RenderController.class.getDeclaredField("glEventQueue");
        queue.setAccessible(true);
        EventQueue tasks = (EventQueue) queue.get(EngineHolder.getEngine().getRenderEngine());
        List<IActionMap> maps = new ArrayList<>();
        // Polls until the queue is empty, so each call drains it and a later call sees only maps
        // sent after the earlier one.
        for (Runnable task; (task = tasks.poll()) != null; ) {
            // Each queued task must keep its map in a field named map; a task of another class
            // throws NoSuchFieldException here.
            Field map = task.getClass().getDeclaredField("map");
            map.setAccessible(true);
            maps.add((IActionMap) map.get(task));
        }
        return maps;
    }

    private static List<IActionMap> batteryBroadcast(int status) throws Exception {
        // Level 45 of scale 50 comes out as power 90 in the sent map, which is 45 * 100 / 50.
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45)
                .putExtra("scale", 50).putExtra(BatteryManager.EXTRA_STATUS, status));
        // The receiver runs on the main looper, so the looper must be idled before the queue holds
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
        return sentToRenderer();
    }

    @Test
    public void i18nAnswersMessageAndLanguage() {
        // i18nMessage echoes format here; i18NLanguage, with a capital N, answers the default
        // locale's language.
        assertEquals("Hi %s", call("message", "i18nMessage", "format", "Hi %s").getStringValue());
        assertEquals(Locale.getDefault().getLanguage(), call("message", "i18NLanguage").getStringValue());
    }

    @Test
    public void statReportsScriptEventToUaHandler() {
        Host host = host();
        assertNull(call("lua_stat", "stat", "ua_event", "click", "ua_action", "a", "id", "7"));
        assertEquals("click", host.event);
        // ua_event becomes the reported event name, not a param. id and ua_action are forwarded,
        // and value is added empty because none was given. TreeMap sorts the keys so the string is
        // stable.
        assertEquals("{id=7, ua_action=a, value=}", new TreeMap(host.params).toString());
    }

    @Test
    public void phoneSystemEventsAnswerQueries() {
        host();
        // With Robolectric's defaults, the answers are: a ready SIM, a 12-hour clock, Host's owner
        // info and counts, undefine while no test.txt exists, and Host's user id.
        assertEquals("ready", phone("simcard", "status"));
        assertEquals("12", phone("time_format", null));
        assertEquals("1.2", phone("get_owner_info", null));
        assertEquals("4", phone("call_missed", "num"));
        assertEquals("3", phone("sms_unread", "num"));
        assertEquals("undefine", phone("load_test_case", "content"));
        assertEquals("u1", phone("userid", "userid"));
    }

    @Test
    public void phoneSystemEventsStartTheirIntents() {
        Host host = host();
        // emergency_call answers true and starts the emergency dialer action.
        assertEquals("true", phone("emergency_call", null));
        assertEquals("com.android.phone.EmergencyDialer.DIAL", started().getAction());
        call("phone_system_event", "url", "type", "open", "url", "https://example.com/a");
        assertEquals("https://example.com/a", started().getDataString());
        call("phone_system_event", "google_play", "type", "search", "keyword", "k w");
        // The space in the keyword is encoded as %20 in the market search URI.
        assertEquals("market://search?q=k%20w", started().getDataString());
        call("phone_system_event", "youtube", "type", "play", "url", "https://example.com/watch?v=abc");
        // The URL's v query parameter becomes the vnd.youtube id.
        assertEquals("vnd.youtube:abc", started().getDataString());
        // not installed: the app is downloaded
        assertEquals("true", phone("apk", null, "type", "open", "package_name", "p.q",
                "download_url", "https://example.com/d/q.apk?paperid=5&push=1"));
        // p.q is not installed here, so the handler hands the download to the host and records p.q
        // as the package.
        assertEquals("p.q", host.download);
    }

    @Test
    public void phoneSystemEventBranches() throws Exception {
        Host host = host();
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // SIM state and phone type are set through the shadow; a ready SIM on a phone of type NONE
        // answers no_network.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("absent", phone("simcard", "status"));
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertEquals("no_network", phone("simcard", "status"));
        ShadowSettings.set24HourTimeFormat(true);
        assertEquals("24", phone("time_format", null));
        // Once test.txt exists in the data folder, load_test_case answers its text.
        try (FileWriter writer = new FileWriter(dataFile("test.txt"))) {
            writer.write("case 1");
        }
        assertEquals("case 1", phone("load_test_case", "content"));
        // lua_error reports to the UA handler, with wallpaper_id as name, message as tag and
        // traceback as error.
        assertNull(call("phone_system_event", "lua_error", "wallpaper_id", "9", "message", "m", "traceback", "t"));
        assertEquals("lua_error", host.event);
        assertEquals("{error=t, name=9, tag=m}", new TreeMap(host.params).toString());
        // an action of another type does nothing
        assertNull(call("phone_system_event", "url", "type", "close", "url", "https://example.com/a"));
        assertNull(started());
    }

    @Test
    public void vibrateVibratesForTheGivenDuration() {
        IActionMap map = ActionFactory.newActionMap();
        map.setAction("vibrate");
        map.put("duration", ActionFactory.ofInt(300));
        // The event is viberate and duration is an int value, so the map is built here and not
        // with call.
        assertEquals("true", C2JavaFacade.getInstance().calljavaService("viberate", map).getStringValue());
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow records the last vibration length in milliseconds.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    /**
     * data is left out for get and delete.
     */
    private static IAction persist(String action, String key, IActionMap data) {
        IActionMap map = ActionFactory.newActionMap();
        map.setAction(action);
        map.put("key", ActionFactory.ofString(key));
        if (data != null) {
            map.put("data", data);
        }
        return C2JavaFacade.getInstance().calljavaService("persist", map);
    }

    @Test
    public void persistSetsGetsAndDeletes() {
        IActionMap data = ActionFactory.newActionMap();
        data.put("a", ActionFactory.ofInt(3));
        persist("set", "k1", data);
        // set with key k1 writes action_k1.txt in the data folder; get reads back the stored map.
        assertTrue(dataFile("action_k1.txt").isFile());
        assertEquals(3, ((IActionMap) persist("get", "k1", null)).getInt("a", 0));
        persist("delete", "k1", null);
        assertFalse(dataFile("action_k1.txt").exists());
        // After delete, get answers null.
        assertNull(persist("get", "k1", null));
    }

    @Test
    public void persistRefusesKeyLeavingItsFolder() throws Exception {
        IActionMap data = ActionFactory.newActionMap();
        data.put("a", ActionFactory.ofInt(3));
        // "action_/../../x.txt" would reach the data folder's parent through this folder
        assertTrue(dataFile("action_").mkdir());
        // outside is the data folder's parent. Keys starting with /../../ aim there through the
        // action_ folder just made, and the test asserts that set does not write there and delete
        // does not remove anything there.
        File outside = dataFile("").getParentFile();
        persist("set", "/../../escaped", data);
        assertFalse(new File(outside, "escaped.txt").exists());
        assertTrue(new File(outside, "kept.txt").createNewFile());
        persist("delete", "/../../kept", null);
        assertTrue(new File(outside, "kept.txt").exists());
    }

    @Test
    public void openEditStartsTheEditorWithDefaultContent() {
        // The handler starts an intent carrying an action and the app's package but no class, so
        // the test resolves it through the package manager to reach EditActivity.
        call("open_edittext", "open", "default_content", "hello");
        Intent intent = started();
        assertEquals("android.intent.action.editactivity", intent.getAction());
        assertEquals(app().getPackageName(), intent.getPackage());
        assertEquals(EditActivity.class.getName(),
                app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // An editor built from that intent shows default_content in edit_content.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        assertEquals("hello", ((EditText) editor.findViewById(R.id.edit_content)).getText().toString());
    }

    @Test
    public void screenShotEndRunsTheUnlockCallbacks() {
        int[] runs = {0};
        DynamicEngine.getInstance().setCallback(() -> runs[0]++);
        // screen_shot_end runs the engine callback once and starts nothing.
        assertNull(call("wallpaper_preview", "screen_shot_end"));
        assertEquals(1, runs[0]);
        assertNull(started());
    }

    @Test
    public void batterySwitchedOnSendsBroadcastToRenderer() throws Exception {
        try {
            // switch_on starts the battery broadcasts; switch_off in finally stops them even when
            // an assertion fails.
            call("battery_change", "switch_on");
            IActionMap sent = batteryBroadcast(BatteryManager.BATTERY_STATUS_CHARGING).get(0);
            assertEquals("battery_change", sent.getEvent());
            // A CHARGING status is sent as action charge with power 90.
            assertEquals("charge", sent.getAction());
            assertEquals(90, sent.getInt("power", 0));
        } finally {
            call("battery_change", "switch_off");
        }
    }

    @Test
    public void batterySwitchOffPauseAndResumeGateTheBroadcast() throws Exception {
        try {
            call("battery_change", "switch_on");
            // Between pause and resume a broadcast sends nothing; after resume, a FULL status is
            // sent as action power.
            call("battery_change", "pause");
            assertTrue(batteryBroadcast(BatteryManager.BATTERY_STATUS_CHARGING).isEmpty());
            call("battery_change", "resume");
            assertEquals("power", batteryBroadcast(BatteryManager.BATTERY_STATUS_FULL).get(0).getAction());
        } finally {
            call("battery_change", "switch_off");
        }
        // After switch_off nothing is sent, and resume alone does not turn the broadcasts back on.
        assertTrue(batteryBroadcast(BatteryManager.BATTERY_STATUS_CHARGING).isEmpty());
        call("battery_change", "resume");
        assertTrue(batteryBroadcast(BatteryManager.BATTERY_STATUS_CHARGING).isEmpty());
    }

    @Test
    public void handlersIgnoreActionsTheyDoNotKnow() throws Exception {
        Host host = host();
        int[] runs = {0};
        DynamicEngine.getInstance().setCallback(() -> runs[0]++);
        // i18nLanguage with a lower-case n does not match i18NLanguage and answers null. count
        // reports nothing, fax and screen_shot_start start nothing and leave the callback unrun,
        // and switch does not start the broadcasts.
        assertNull(call("message", "i18nLanguage"));
        assertNull(call("lua_stat", "count", "ua_event", "click"));
        assertNull(host.event);
        assertNull(call("phone_system_event", "fax"));
        assertNull(call("wallpaper_preview", "screen_shot_start"));
        assertEquals(0, runs[0]);
        call("battery_change", "switch");
        assertTrue(batteryBroadcast(BatteryManager.BATTERY_STATUS_CHARGING).isEmpty());
    }
}
