package com.braletor.render.gl;

/**
 * Handed to setListener, which hands it to the GL thread as its error handler.
 */
public interface EventListener {
    /**
     * Invoked when an event occurs.
     *
     * @param name The name of the triggered event.
     */
    public void onEvent(String name);
}
