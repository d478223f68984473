package com.braletor.dynamic.engine.ext.action.type;

public enum DeliveryMode {

    /**
     * push to engine
     */
    PUSH,
    /**
     * get from java
     */
    GET,
}
