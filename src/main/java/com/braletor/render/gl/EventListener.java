package com.braletor.render.gl;

/**
 * Handed to setListener, which submits it to the render view as a task.
 */
public interface EventListener {
    /**
     * Invoked when an event occurs.
     *
     * @param name The name of the triggered event.
     */
    public void onEvent(String name);
}
