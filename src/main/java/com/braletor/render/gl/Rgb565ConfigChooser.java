/*
 * Chooses a 5-6-5 colour config with no alpha or stencil, and a 16-bit depth buffer only when
 * requested.
 */
package com.braletor.render.gl;

/**
 * 根据opengl的构成参数来选择EGLConfig
 *
 */
class Rgb565ConfigChooser extends DepthStencilConfigChooser {
    public Rgb565ConfigChooser(GlSurfaceController owner, boolean withDepthBuffer) {
        super(owner, 5, 6, 5, 0, withDepthBuffer ? 16 : 0, 0);
    }
}
