/*
 * Anything that reports which EventType it belongs to; handlers and consumers both extend it.
 */
package com.braletor.dynamic.engine.ext.action;

import com.braletor.dynamic.engine.ext.action.type.EventType;

public interface EventSource {

    EventType getEventType();
}
