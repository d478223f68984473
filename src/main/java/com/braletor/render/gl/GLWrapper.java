package com.braletor.render.gl;

import javax.microedition.khronos.opengles.GL;

/**
 * An interface to wrap a GL interface.
 */
public interface GLWrapper {
    /**
     * Wraps a gl interface in another gl interface.
     * @param gl a GL interface that is not wrapped.
     * @return a GL interface that wraps the real interface.
     */
    GL wrap(GL gl);
}
