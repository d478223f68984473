/*
 * Event kinds whose ordinals index EventDispatcher's entry slots.
 */
package com.braletor.render.gl;

public enum EventType {
    /** 事件进入 */
    entry,
    /** 回调 */
    callback
}
