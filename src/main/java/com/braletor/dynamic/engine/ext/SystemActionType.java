package com.braletor.dynamic.engine.ext;

public enum SystemActionType {
    home("unlock"),
    // call something
    phone_call("phone_call"),
    // send message
    sms("sms"),
    // open the camera
    camera("camera"),
    // open browse
    web("web"),
    //open app
    open_app("open_app"),
            ;
    private final String value;

    SystemActionType(String value) {
        this.value = value;
    }

    public static SystemActionType fromString(String str) {
        try {
            return valueOf(str);
        } catch (Exception e) {
            return home; // default
        }
    }
}
