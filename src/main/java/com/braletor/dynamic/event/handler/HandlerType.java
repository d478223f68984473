/*
 * Fixed set of handler type names. Parse matches the exact, case-sensitive constant name, so
 * parse("sms") gives sms, while "SMS", an unknown name or null gives empty.
 */
package com.braletor.dynamic.event.handler;

enum HandlerType {
    empty,
    phone_call,
    sms,
    camera,
    apk,
    url,
    youtube,
    google_play,
    load_test_case,
    simcard,
    emergency_call,
    time_format,
    screen_shot,
    userid,
    lua_error,// lua 端发生异常
    sms_unread,
    call_missed,
    get_owner_info,
    ;

    public static HandlerType parse(String input) {
        HandlerType type = empty;
        try {
            type = valueOf(input);
        } catch (Exception e) {
        }
        return type;
    }
}
