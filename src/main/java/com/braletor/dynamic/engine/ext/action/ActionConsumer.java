/*
 * An EventSource that takes an IActionMap and consumes it without returning a result.
 */
package com.braletor.dynamic.engine.ext.action;

import com.braletor.plugin.card.impl.action.IActionMap;

public interface ActionConsumer extends EventSource{

    void consume(IActionMap action);
}
