/*
 * Enumerates the event names that action maps carry, each declared with an Assignee tag and a
 * DeliveryMode. Constants built with one argument get DeliveryMode.GET through the delegating
 * constructor, while empty, music, recorder and lua_notify_show pass PUSH explicitly. fromString
 * turns an event name back into its constant, falling back to empty for anything it cannot match.
 * Handlers return one of these from getEventType, and PhoneSystemEventHandler writes name() into
 * the maps it builds.
 */
package com.braletor.dynamic.engine.ext.action.type;

import com.braletor.dynamic.config.Assignee;

public enum EventType {
    empty(Assignee.beibei, DeliveryMode.PUSH),
    engine_function(Assignee.beibei),

    // 音乐播放
    music(Assignee.beibei, DeliveryMode.PUSH),
    // 录音
    recorder(Assignee.beibei, DeliveryMode.PUSH),
    // 壁纸更换
    wallpaper(Assignee.beibei),
    // 开始制作壁纸
    wallpaper_diy(Assignee.beibei),
    // 推送消息
    push(Assignee.beibei),
    //全屏
    full_screen(Assignee.beibei),
    //持久化
    persist(Assignee.beibei),
    send_and_load(Assignee.beibei),
    //消息
    message(Assignee.beibei),
    //存储UA信息
    lua_ua(Assignee.beibei),
    // 存储lua统计信息
    lua_stat(Assignee.beibei),
    //let lua show and see notify
    lua_notify_show(Assignee.beibei, DeliveryMode.PUSH),
    lua_image_folder(Assignee.beibei),
    lock_screen(Assignee.beibei),
    on_key_down(Assignee.beibei),
    //手机系统事件
    phone_system_event(Assignee.beibei),
    viberate(Assignee.beibei),
    wallpaper_update(Assignee.beibei),
    /**
     * 电量变化
     */
    battery_change(Assignee.beibei),
    sprint(Assignee.beibei),
    blow(Assignee.beibei),
    open_edittext(Assignee.beibei),
    voice_recognition(Assignee.beibei),
    /**
     * 分享内容到微信
     */
    share_link_to_wx(Assignee.beibei),
    wallpaper_preview(Assignee.beibei),
    ripple_launcher(Assignee.liujianghui),
    configuration_change(Assignee.liujianghui),
    flash_props_show(Assignee.liujianghui),
    ;

    private DeliveryMode deliveryMode;

    /**
     * Single-argument form: delegates with DeliveryMode.GET, so every constant declared without a
     * mode defaults to GET.
     */
    EventType(Assignee assignee) {
        this(assignee, DeliveryMode.GET);
    }

    EventType(Assignee assignee, DeliveryMode deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public static EventType fromString(String str) {
        try {
            // valueOf needs the exact, case-sensitive constant name, so "Music" or a null string
            // both land in the catch and yield empty.
            return valueOf(str);
        } catch (Exception e) {
            return empty;// default not find
        }
    }
}
