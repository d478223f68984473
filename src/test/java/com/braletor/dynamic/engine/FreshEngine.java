package com.braletor.dynamic.engine;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

/**
 * The engine is a process-wide singleton while Robolectric gives each test a new Application: after
 * each test the singleton is dropped, so the next test's XiXiApp.onCreate creates it anew.
 */
public class FreshEngine extends ExternalResource {

    @Override
    protected void after() {
        try {
            for (String name : new String[] {"instance", "appContext"}) {
                Field field = DynamicEngine.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
