/*
 * Serves phone_system_event requests, dispatching on the action name parsed into HandlerType. Some
 * cases answer queries: SIM status, clock format, owner info, missed call and unread SMS counts,
 * test file content and user id. These come back as new or updated action maps, or as single
 * string or boolean values. Other cases cause effects: the emergency dialer, opening an app or
 * URL, a Play Store search, a YouTube video, a screenshot, or a script error report. Those effect
 * cases return null, and so does any exception that reaches the outer catch.
 */
package com.braletor.dynamic.event.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;
import com.braletor.dynamic.engine.EngineHolder;
import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.ext.action.ActionHandler;
import com.braletor.dynamic.engine.ext.action.type.EventType;
import com.braletor.dynamic.jump.AppLinkOpener;
import com.braletor.dynamic.util.AppLauncher;
import com.braletor.dynamic.util.FileUtil;
import com.braletor.dynamic.util.ResourcePathHelper;
import com.braletor.dynamic.util.StringUtil;
import com.braletor.dynamic.util.XmlTextUtil;
import com.braletor.dynamic.config.Assignee;
import com.braletor.dynamic.view.WrapperEngineView;
import com.braletor.plugin.card.impl.action.ActionFactory;
import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理android各种系统事件
 */

public class PhoneSystemEventHandler implements ActionHandler {

    private static Logger logger = LogManager.getLogger(PhoneSystemEventHandler.class);

    /**
     * Builds a fresh simcard event map whose status is ready, no_network or absent, taken from
     * TelephonyManager.
     */
    private static IActionMap buildSimCardEvent() {
        IActionMap actionMap = ActionFactory.newActionMap();
        actionMap.setEvent(EventType.phone_system_event.name());
        actionMap.setAction(HandlerType.simcard.name());
        //获取系统的TelephonyManager管理类
        TelephonyManager telephonyManager = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        //获取当前手机类型
        int phoneType = telephonyManager.getPhoneType();
        //获取sim卡状态
        int simState = telephonyManager.getSimState();
        // UNKNOWN reports ready. READY reports no_network when the phone type is NONE and ready
        // otherwise. Every other state, listed or not, reports absent.
        switch (simState) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                actionMap.put("status", ActionFactory.ofString("ready"));
                break;
            case TelephonyManager.SIM_STATE_READY:
                if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
                    actionMap.put("status", ActionFactory.ofString("no_network"));
                } else {
                    actionMap.put("status", ActionFactory.ofString("ready"));
                }
                break;
            // These labeled cases fall through to default, so they share the absent status with
            // any state not listed.
            case TelephonyManager.SIM_STATE_ABSENT:
                //缺少SIMCard
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                //需要PIN
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                //需要PUK
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                //需要Network PIN
            default:
                actionMap.put("status", ActionFactory.ofString("absent"));
                break;
        }
        return actionMap;
    }

    /**
     * Static Context from DynamicEngine. If it is null, buildSimCardEvent throws, and execute's
     * catch turns that into null.
     */
    private static Context getAppContext() {
        return DynamicEngine.getContext();
    }

    @Override
    public IAction execute(IActionMap actionMap) {
        try {
            String act = actionMap.getAction();
            // The action picks the case. The type value is a sub-command that the apk, url,
            // google_play and youtube cases must match before they act.
            HandlerType actionType = HandlerType.parse(act);
            String type = actionMap.getString("type", null);
            logger.debug("callJava action:{} type:{}", actionType, type);

            switch (actionType) {
                case simcard: {
                    return buildSimCardEvent();
                }
                // This case has its own catch, so a failed launch reports false rather than null.
                case emergency_call: {
                    //紧急呼叫
                    try {
                        Intent intent = new Intent();
                        intent.setAction("com.android.phone.EmergencyDialer.DIAL");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppLauncher.startIntentWithoutCheck(intent);
                        return ActionFactory.ofBoolean(true);
                    } catch (Exception e) {
                        logger.debug("", e);
                    }
                    return ActionFactory.ofBoolean(false);
                }
                case apk: {
                    // Returns true or false from openApp. Any type other than open leaves the
                    // block and reaches break, giving null.
                    if ("open".equals(type)) {
                        String pkgName = actionMap.getValueByKey("package_name").getStringValue();
                        String url = actionMap.getString("download_url", null);
                        boolean opened = AppLinkOpener.openApp(pkgName, url);
                        if (opened) {
                            return ActionFactory.ofBoolean(true);
                        } else {
                            return ActionFactory.ofBoolean(false);
                        }
                    }
                }
                break;
                // url, google_play, youtube, screen_shot and lua_error only cause effects and end
                // at break, so they all return null.
                case url: {
                    if ("open".equals(type)) {
                        // The engine is paused before the URL is handed to AppLinkOpener.
                        DynamicEngine.getInstance().pause();
                        String url = actionMap.getString("url", null);
                        AppLinkOpener.openUrl(url);
                    }
                }
                break;
                case google_play: {
                    if ("search".equals(type)) {
                        String keyword = actionMap.getString("keyword", null);
                        logger.debug("open google_play[keyword={}]", keyword);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Uri.encode escapes the keyword for the query; for example, cat toys
                        // becomes cat%20toys.
                        intent.setData(Uri.parse("market://search?q=" + Uri.encode(keyword)));
                        AppLauncher.startIntentWithoutCheck(intent);
                    }
                }
                break;
                case youtube: {
                    if ("play".equals(type)) {
                        String url = actionMap.getString("url", null);
                        Uri uri = Uri.parse(url);
                        // Takes the v query parameter as the video id. For example, a watch URL
                        // ending in ?v=abc123 becomes vnd.youtube:abc123.
                        String videoID = uri.getQueryParameter("v");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("vnd.youtube:" + videoID));
                        AppLauncher.startIntentWithoutCheck(intent);
                    }
                }
                break;
                case time_format: {
                    boolean is24Hour = DateFormat.is24HourFormat(getAppContext());
                    logger.debug("time_format is24Hour={}", is24Hour);
                    // Reports the clock format as the string 12 or 24.
                    return !is24Hour ? ActionFactory.ofString("12") : ActionFactory.ofString("24");
                }
                case get_owner_info: {
                    // Owner info, missed calls and unread SMS all come from the app info handler
                    // of the engine held by EngineHolder.
                    String info = EngineHolder.getEngine().getAppInfoHandler().getOwnerInfo();
                    logger.debug("get_owner_info info={}", info);
                    return ActionFactory.ofString(info);
                }
                case call_missed: {
                    // Builds a new map tagged with this handler's event and the action name, and
                    // puts the count under num.
                    IActionMap actionMap1 = ActionFactory.newActionMap();
                    actionMap1.setEvent(getEventType().name());
                    actionMap1.setAction(actionType.name());
                    int num = EngineHolder.getEngine().getAppInfoHandler().getMissedCallNum();
                    logger.debug("call missed num={}", num);
                    actionMap1.put("num", ActionFactory.ofInt(num));
                    return actionMap1;
                }
                case sms_unread: {
                    IActionMap actionMap1 = ActionFactory.newActionMap();
                    actionMap1.setEvent(getEventType().name());
                    actionMap1.setAction(actionType.name());
                    int num = EngineHolder.getEngine().getAppInfoHandler().getUnreadSmsNum();
                    logger.debug("sms unread num={}", num);
                    actionMap1.put("num", ActionFactory.ofInt(num));
                    return actionMap1;
                }
                case screen_shot: {
                    //屏幕截图
                    String filePath = ResourcePathHelper.getResourcePath(actionMap.getString("path", null));
                    // The type key doubles as the image format here, defaulting to jpg. Width and
                    // height come as doubles and are truncated, so 720.9 becomes 720, and 0 is
                    // used when a value is absent.
                    String fileType = actionMap.getString("type", "jpg");
                    int width = (int) actionMap.getDouble("width", 0);
                    int height = (int) actionMap.getDouble("height", 0);
                    // Only requests the screenshot; the case itself returns null without a result.
                    DynamicEngine.getInstance().getRenderEngine().takeScreenshot(filePath, fileType, width, height);
                }
                break;
                case load_test_case: {
                    // Reads test.txt from the resource directory as UTF-8. A missing or empty file
                    // also reports undefine, through the content check below.
                    String fileName = "test.txt";
                    String path = ResourcePathHelper.getResourcePath(fileName);
                    String content = null;
                    try {
                        File file = new File(path);
                        if (file.exists()) {
                            byte[] buffer = FileUtil.readBytes(path);
                            content = XmlTextUtil.decodeUtf8(buffer);
                        }
                    } catch (Exception e) {
                        // unreadable file: content stays null and "undefine" is reported
                    }

                    IActionMap actionMap1 = ActionFactory.newActionMap();
                    actionMap1.setEvent(getEventType().name());
                    actionMap1.setAction(actionType.name());
                    actionMap1.put("content", ActionFactory.ofString(StringUtil.isNullOrEmpty(content) ? "undefine" : content));
                    return actionMap1;
                }
                case lua_error: {
                    String paperId = actionMap.getString("wallpaper_id", null);
                    String message = actionMap.getString("message", null);
                    String traceBack = actionMap.getString("traceback", null);
                    // The error is logged to Logcat, sent as a lua_error report with name, tag and
                    // error, and then passed to the content view's onLuaError.
                    String info = "lua_error paperId=" + paperId + ",message=" + message + ",trace=" + traceBack;
                    Log.w("PhoneSystemEventHandler", info);

                    Map<String, String> map = new HashMap<>(3);
                    map.put("name", paperId);
                    map.put("tag", message);
                    map.put("error", traceBack);
                    EngineHolder.getEngine().getUaHandler().report("lua_error", map);
                    // The cast expects getContentView to return a WrapperEngineView. Any other
                    // view type throws ClassCastException, which the outer catch logs after the
                    // report has already been sent.
                    WrapperEngineView wrapperEngineView = (WrapperEngineView)
                            DynamicEngine.getInstance().getContentView();
                    if (wrapperEngineView != null) {
                        wrapperEngineView.onLuaError(message);
                    }
                }
                break;
                case userid: {
                    // Unlike the other query cases, this one adds userid to the incoming map and
                    // returns that same map.
                    String uid = EngineHolder.getEngine().getUaHandler().getUserId();
                    actionMap.put("userid", ActionFactory.ofString(uid));
                    return actionMap;
                }
                // Any action name without its own case returns null.
                default:
                    return null;

            }
        } catch (Exception ex) {
            logger.error(Assignee.liujianghui, "", ex);
        }
        // Reached after every break case and after any exception caught above.
        return null;
    }

    @Override
    public EventType getEventType() {
        return EventType.phone_system_event;
    }
}
