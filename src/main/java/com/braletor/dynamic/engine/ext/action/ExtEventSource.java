/*
 * Marker subtype of EventSource that adds no methods of its own.
 */
package com.braletor.dynamic.engine.ext.action;

public interface ExtEventSource extends EventSource {
}
