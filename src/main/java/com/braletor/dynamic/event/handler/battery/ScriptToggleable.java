/*
 * Switch for script-driven event delivery, with pause and resume as temporary stops.
 */
package com.braletor.dynamic.event.handler.battery;

public interface ScriptToggleable {

    void enable();

    void disable();

    /**
     * 暂停发送
     */
    void pause();

    /**
     * 恢复发送
     */
    void resume();
}
