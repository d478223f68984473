/*
 * Tests of the GL thread machinery: a running GL thread behind the engine's RenderController, two
 * EGL config choosers and GLThreadManager's ownership rules. The choosers are driven through Egl,
 * a fake EGL10 that hands back fixed configs in order and records the spec it was asked with, so
 * each test can check both the pick and the attribute list built. The thread test goes through
 * surface creation, pause, resume and destruction and expects the listener to get no timeout
 * report.
 */
package com.braletor.render.gl;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.FreshEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GlThreadTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();

    /** A config of the fake EGL: attribute, value pairs. */
    static class Config extends EGLConfig {
        /**
         * Flat attribute/value list: even indexes hold EGL attribute names, odd indexes their
         * values.
         */
        final int[] attrs;
        Config(int... attrs) { this.attrs = attrs; }
    }

    /** A fake EGL10 that matches its configs to any spec and answers their attributes. */
    static class Egl implements EGL10 {
        /**
         * Returned unfiltered in this order, so a chooser's own ranking alone decides the pick.
         */
        final Config[] configs;
        int[] spec;
        Egl(Config... configs) { this.configs = configs; }

        /**
         * With out null only the count is filled, which allows a count query before a fill query.
         */
        public boolean eglChooseConfig(EGLDisplay d, int[] spec, EGLConfig[] out, int size, int[] count) {
            // Keeps the last spec asked for so tests can inspect the chooser's request.
            this.spec = spec;
            if (out != null) System.arraycopy(configs, 0, out, 0, configs.length);
            count[0] = configs.length;
            return true;
        }

        /**
         * Linear search over the pairs; an absent attribute returns false and leaves value
         * untouched.
         */
        public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig config, int attribute, int[] value) {
            int[] attrs = ((Config) config).attrs;
            for (int i = 0; i < attrs.length; i += 2) {
                if (attrs[i] == attribute) {
                    value[0] = attrs[i + 1];
                    return true;
                }
            }
            return false;
        }

        /**
         * The remaining methods are stubs returning false, null or 0; the choosers under test call
         * only the two above.
         */
        public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
        public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
        public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
        public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
        public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
        public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
        public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] a) { return false; }
        public EGLContext eglGetCurrentContext() { return null; }
        public EGLDisplay eglGetCurrentDisplay() { return null; }
        public EGLSurface eglGetCurrentSurface(int w) { return null; }
        public EGLDisplay eglGetDisplay(Object d) { return null; }
        public int eglGetError() { return 0; }
        public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
        public boolean eglMakeCurrent(EGLDisplay d, EGLSurface r, EGLSurface w, EGLContext c) { return false; }
        public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
        public String eglQueryString(EGLDisplay d, int n) { return null; }
        public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
        public boolean eglReleaseThread() { return false; }
        public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglTerminate(EGLDisplay d) { return false; }
        public boolean eglWaitGL() { return false; }
        public boolean eglWaitNative(int e, Object b) { return false; }
    }

    /**
     * Fixes all seven attributes per config; samples goes to EGL_SAMPLE_BUFFERS.
     */
    private static Config rgba(int r, int g, int b, int a, int depth, int stencil, int samples) {
        return new Config(EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE, g, EGL10.EGL_BLUE_SIZE, b, EGL10.EGL_ALPHA_SIZE, a,
                EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil, EGL10.EGL_SAMPLE_BUFFERS, samples);
    }

    @Test
    public void glThreadRunsQueuedWorkAndAnswersSurfaceAndPauseWithoutTimeout() throws Exception {
        RenderController c = (RenderController) DynamicEngine.getInstance().getRenderEngine();
        List<String> timeouts = new ArrayList<>();
        // Any timeout message the controller reports lands in this list.
        c.setListener(timeouts::add);
        long[] ran = new long[2];
        c.renderView.renderer.onSurfaceChanged(null, 480, 800);
        // The queued task records the GL thread's id, then calls runOnGLThread from that thread:
        // ran[1] ends at 2 only if the increment ran inline before the doubling ((0 + 1) × 2),
        // while a deferred increment would give 0 × 2 + 1 = 1.
        c.renderView.queueEvent(() -> {
            ran[0] = Thread.currentThread().getId();
            c.runOnGLThread(() -> ran[1]++);
            ran[1] *= 2;
        });
        SurfaceHolder holder = new SurfaceView(RuntimeEnvironment.getApplication()).getHolder();
        long start = System.nanoTime();
        c.renderView.surfaceCreated(holder);
        c.renderView.onPause(false);
        c.renderView.onResume(true);
        c.renderView.surfaceDestroyed(holder);
        // Waits for everything queued so far, so the checks below see the task's results.
        RenderControllerTest.glIdle(c.renderView);
        // Four seconds bounds the surface and pause transitions, which would run longer if one of
        // them waited out a timeout.
        assertTrue(System.nanoTime() - start < 4_000_000_000L);
        assertTrue(timeouts.isEmpty());
        assertEquals(c.renderView.getThreadId(), ran[0]);
        assertEquals(2, ran[1]);
    }

    @Test
    public void weightedChooserTakesClosestConfigWithDepthAndKeepsEarlierOnTie() {
        Config noDepth = rgba(8, 8, 8, 8, 0, 8, 1);
        Config rgb565 = rgba(5, 6, 5, 0, 16, 0, 0);
        Config best = rgba(8, 8, 8, 8, 24, 8, 0);
        WeightedConfigChooser chooser = new WeightedConfigChooser(8, 8, 8, 8, 24, 8);
        // noDepth is passed over for lacking depth, rgb565 is further from 8/8/8/8/24/8, and best
        // ties its later copy, so the earlier one must win.
        Egl egl = new Egl(noDepth, rgb565, best, rgba(8, 8, 8, 8, 24, 8, 0));
        assertSame(best, chooser.chooseConfig(egl, null));
        assertEquals(4, egl.spec[9]);
        // When the only config has no depth the chooser returns null.
        assertNull(chooser.chooseConfig(new Egl(noDepth), null));
        try {
            // An empty config list is refused with IllegalArgumentException.
            chooser.chooseConfig(new Egl(), null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void rgb565ChooserTakesFirstExactColorWithEnoughDepthElseThrows() {
        GlSurfaceController owner = new GlSurfaceController();
        // Client version 2 on the owner makes the spec carry EGL_RENDERABLE_TYPE at index 12,
        // before EGL_NONE at 14.
        owner.setEGLContextClientVersion(2);
        Config match = rgba(5, 6, 5, 0, 16, 0, 0);
        Rgb565ConfigChooser chooser = new Rgb565ConfigChooser(owner, true);
        // The first config has no depth and the second has the wrong color, so match wins over the
        // later 5-6-5 config with depth 24.
        Egl egl = new Egl(rgba(5, 6, 5, 0, 0, 0, 0), rgba(8, 8, 8, 8, 24, 8, 0), match, rgba(5, 6, 5, 0, 24, 0, 0));
        assertSame(match, chooser.chooseConfig(egl, null));
        assertEquals(EGL10.EGL_RENDERABLE_TYPE, egl.spec[12]);
        assertEquals(EGL10.EGL_NONE, egl.spec[14]);
        try {
            // No 5-6-5 config at all makes the chooser throw.
            chooser.chooseConfig(new Egl(rgba(8, 8, 8, 8, 24, 8, 0)), null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void glThreadManagerGivesOwnershipToFirstThreadAndFreesItOnlyFromOwner() throws Exception {
        GLThreadManager manager = new GLThreadManager();
        // Never started; these threads serve only as identities for the manager.
        GLThread first = new GLThread(null, null, null, null, null);
        GLThread second = new GLThread(null, null, null, null, null);
        Field owner = GLThreadManager.class.getDeclaredField("owner");
        owner.setAccessible(true);
        // The manager's methods are called while holding its monitor.
        synchronized (manager) {
            assertTrue(manager.tryAcquire(first));
            // A second thread's acquire returns true without taking ownership, and its release
            // leaves the first thread as owner.
            assertTrue(manager.tryAcquire(second));
            manager.releaseOwner(second);
            assertSame(first, owner.get(manager));
            assertTrue(manager.tryAcquire(first));
            manager.releaseOwner(first);
            assertNull(owner.get(manager));
            assertTrue(manager.tryAcquire(second));
        }
        // Exiting marks the thread as exited and leaves no owner.
        manager.threadExited(second);
        assertTrue(second.exited);
        assertNull(owner.get(manager));
        assertFalse(manager.shouldTerminateEglWhenPausing());
    }
}
