package com.braletor.dynamic.engine.ext.engine;

public enum ResourceType {
    image,
    xml,
    /**
     * engine resource bundle
     */
    res_bundle,
    ;
}
