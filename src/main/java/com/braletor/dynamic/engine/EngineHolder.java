/*
 * Static shortcut returning the singleton cast to the concrete DynamicEngine; it throws before
 * create has run.
 */
package com.braletor.dynamic.engine;

public class EngineHolder {
    public static DynamicEngine getEngine() {
        return (DynamicEngine) DynamicEngine.getInstance();
    }
}
