package com.braletor.dynamic.engine;

/**
 * Throws if create has not run. The cast always succeeds because create stores only this class's
 * engine.
 */
public class EngineHolder {
    public static DynamicEngine getEngine() {
        com.braletor.dynamic.engine.ext.engine.DynamicEngine dynamicEngine = DynamicEngine.getInstance();
        return (DynamicEngine) dynamicEngine;
    }
}
