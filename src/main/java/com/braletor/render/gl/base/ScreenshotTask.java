/*
 * Reads the current viewport back with glReadPixels and copies it into a bitmap. It then flips and
 * scales that bitmap to the requested size with a matrix, and compresses the result to path as PNG
 * or JPEG. BaseRenderModule.takeScreenshot builds the task from its arguments and posts it to the
 * GL thread.
 */
package com.braletor.render.gl.base;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.braletor.dynamic.config.Assignee;
import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes the frame of the current GL surface to a file. Must run on the GL thread.
 */
class ScreenshotTask implements Runnable {
    private static Logger log = LogManager.getLogger(ScreenshotTask.class);

    final String path;
    final String type;
    final int width;
    final int height;
    ScreenshotTask(String path, String type, int width, int height) {
        super();
        this.path = path;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // The frame has the viewport's size; without a current context it is 0 by 0.
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        int frameWidth = viewport[2];
        int frameHeight = viewport[3];
        if (frameWidth <= 0 || frameHeight <= 0) {
            log.warn("takeScreenshot[no frame][path={}]", path);
            return;
        }
        // Four bytes per RGBA pixel, so a 1080 by 1920 frame takes 8,294,400 bytes; native order
        // matches what copyPixelsFromBuffer expects.
        ByteBuffer pixels = ByteBuffer.allocateDirect(frameWidth * frameHeight * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, frameWidth, frameHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap frame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        frame.copyPixelsFromBuffer(pixels);

        // GL rows start at the bottom, so the frame is flipped while it is scaled. A size of 0
        // keeps the frame's own.
        int outWidth = width > 0 ? width : frameWidth;
        int outHeight = height > 0 ? height : frameHeight;
        Matrix matrix = new Matrix();
        // For a 1080 by 1920 frame with width 540 and height 0, the scale is 0.5 and -1.
        // createBitmap sizes the result from the mapped bounds, so it comes out 540 by 1920 and
        // upright.
        matrix.postScale((float) outWidth / frameWidth, -(float) outHeight / frameHeight);
        Bitmap shot = Bitmap.createBitmap(frame, 0, 0, frameWidth, frameHeight, matrix, true);

        // Any other type, with case ignored and including null, gives JPEG.
        Bitmap.CompressFormat format = "png".equalsIgnoreCase(type)
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            shot.compress(format, 100, out);
            log.debug("takeScreenshot[end][path={},type={},w={},h={}]", path, type, outWidth, outHeight);
        } catch (IOException e) {
            log.error(Assignee.beibei, "takeScreenshot", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    log.error(Assignee.beibei, "takeScreenshot", e);
                }
            }
            // Both bitmaps are recycled whether or not the write succeeded.
            frame.recycle();
            shot.recycle();
        }
    }
}
