/*
 * Tests of Logger and LogManager, checking logcat output through ShadowLog and reported events
 * through a recording reporter. The report helper configures LogManager with a loggable flag and a
 * reporter that flattens each event and its key/value pairs into a map, then sets the enabled
 * flag. Because LogManager keeps this state statically, restore turns logging off, reapplies the
 * flag from FeatureSwitch.log and clears the private reporter field by reflection after every
 * test.
 */
package com.braletor.logger;

import static org.junit.Assert.*;

import android.util.Log;

import com.braletor.dynamic.config.Assignee;
import com.braletor.dynamic.config.FeatureSwitch;
import com.braletor.dynamic.engine.FreshEngine;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();
    /**
     * Each entry holds "event" plus every category key and value sent with that event.
     */
    private final List<Map<String, String>> reports = new ArrayList<>();

    private void report(boolean loggable, boolean enabled) {
        LogManager.configure(loggable, (event, categories) -> {
            Map<String, String> map = new HashMap<>();
            map.put("event", event);
            // Each category is a two-element key/value array; a repeated key keeps its last value.
            for (String[] pair : categories) {
                map.put(pair[0], pair[1]);
            }
            reports.add(map);
        });
        LogManager.setEnabled(enabled);
    }

    @After
    public void restore() throws Exception {
        LogManager.setEnabled(false);
        LogManager.configure(FeatureSwitch.log.isEnabled(), null);
        // Reflection is needed because configure with a null reporter keeps the old one, as the
        // second test shows when reports still arrive after configure(false, null).
        Field reporter = LogManager.class.getDeclaredField("reporter");
        reporter.setAccessible(true);
        reporter.set(null, null);
    }

    @Test
    public void loggerWritesTaggedFormattedLinesAndReportsErrors() {
        report(true, true);
        Logger log = LogManager.getLogger("LoggerTest");
        // The line number is taken on the logging line itself.
        log.info("a={} b={}", 1, 2, 3); int line = new Throwable().getStackTrace()[0].getLineNumber();
        log.error(Assignee.yanlei, "failed", new IllegalStateException("x"));

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("LoggerTest");
        assertEquals(Log.INFO, items.get(0).type);
        // Expected shape: the tag, a number, the thread id after tid_, the logging line in
        // parentheses, then the formatted text.
        assertTrue(items.get(0).msg, items.get(0).msg.matches("\\[LoggerTest]\\[\\d+]\\[tid_\\d+]\\(" + line + "\\)a=1 b=2"));
        assertEquals(Log.ERROR, items.get(1).type);
        assertTrue(items.get(1).msg, items.get(1).msg.startsWith("[yanlei][LoggerTest]"));
        assertTrue(items.get(1).throwable instanceof IllegalStateException);
        Map<String, String> report = reports.get(0);
        assertEquals("dev_thread_throwable", report.get("event"));
        assertEquals("LoggerTest", report.get("tag"));
        assertEquals(IllegalStateException.class.getName(), report.get("name"));
        assertEquals("yanlei", report.get("author"));
        assertTrue(report.get("error").contains("IllegalStateException: x"));
    }

    @Test
    public void loggableFlagsGateLogcatButNotReportsAndReportsStopAtFiveHundred() {
        // Loggable but not enabled: logcat stays silent, yet errors are still reported.
        report(true, false);
        Logger log = LogManager.getLogger("LoggerFlags");
        log.debug("hidden");
        // With one argument for two placeholders the second stays literal, and with no throwable
        // the report names "unknown" and repeats the message as the error.
        log.error(Assignee.songwenjun, "e={} f={}", 5);
        LogManager.setEnabled(true);
        // Enabled but no longer loggable, so the warn below is also kept out of logcat; the
        // reporter set earlier stays in place.
        LogManager.configure(false, null);
        log.warn("hidden");
        assertTrue(ShadowLog.getLogsForTag("LoggerFlags").isEmpty());
        assertEquals("unknown", reports.get(0).get("name"));
        assertEquals("songwenjun", reports.get(0).get("author"));
        assertTrue(reports.get(0).get("message").endsWith(")e=5 f={}"));
        assertEquals(reports.get(0).get("message"), reports.get(0).get("error"));

        LogManager.configure(true, null);
        // A null argument array leaves the placeholder as written; with a null assignee the report
        // still names songwenjun, the assignee given earlier.
        log.error(null, "x {}", (Object[]) null);
        assertTrue(ShadowLog.getLogsForTag("LoggerFlags").get(0).msg.endsWith(")x {}"));
        assertEquals("songwenjun", reports.get(1).get("author"));
        // Two reports exist already, so 498 of these 600 are kept and the rest are dropped once
        // the total reaches 500.
        for (int i = 0; i < 600; i++) {
            log.error(Assignee.beibei, "again");
        }
        assertEquals(500, reports.size());
        assertEquals("500", reports.get(499).get("count"));
    }
}
