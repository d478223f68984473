/*
 * TextureView-based IDynamicView that feeds a RenderEngine through a TextureSurfaceHolder wrapped
 * around the view's SurfaceTexture. The view registers itself as the surface texture listener only
 * inside setRenderEngine, so no holder exists until after that call. The texture callbacks then
 * create, resize and destroy the holder and forward each change to the engine. Load asks the
 * shared engine to load a resource bundle and then resumes, and stop releases the engine.
 */
package com.braletor.dynamic.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.braletor.dynamic.config.Assignee;
import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.ext.engine.IDynamicView;
import com.braletor.dynamic.engine.ext.engine.ReflectInvoker;
import com.braletor.dynamic.engine.ext.engine.ResourceType;
import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;
import com.braletor.render.api.engine.RenderEngine;

import java.lang.reflect.Method;

/**
 * Description: android4.0以上支持的TextureView
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MiniTextureView extends TextureView implements TextureView.SurfaceTextureListener, IDynamicView {

    private static Logger log = LogManager.getLogger(MiniTextureView.class);

    private RenderEngine mRendererEngine;
    /**
     * This is null until the surface texture is available and again after it is destroyed. Resume,
     * pause and size changes check it before use.
     */
    private TextureSurfaceHolder mTextureHolder;
    private com.braletor.dynamic.engine.ext.engine.DynamicEngine dynamicEngine;
    private ImageView imageView;

    public MiniTextureView(final Context context) {
        super(context);
        setFocusableInTouchMode(true);
        // The shared engine is stored once here, and load, resume, stop and setUnlockRunnable all
        // use this instance.
        dynamicEngine = DynamicEngine.getInstance();
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    @Override
    public void setRenderEngine(RenderEngine renderEngine) {
        this.mRendererEngine = renderEngine;
        setOnTouchListener(mRendererEngine);
        setSurfaceTextureListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void load(String resBundleFileName, Runnable callback) {
        log.info("load {}", resBundleFileName);
        dynamicEngine.getResPath();
        try {
            // Resume runs only if loading did not throw. Any exception is logged and resume is
            // skipped.
            dynamicEngine.loadWithInfo(resBundleFileName, ResourceType.res_bundle, callback);
            resume();
        } catch (Exception e) {
            log.error(Assignee.nibaogang, e);
        }
    }

    @Override
    public void initData(String key, String value) {
        // This view supports only the bundle-based load, so initData and the no-argument load both
        // throw.
        throw new RuntimeException("not_support_this_method");
    }

    @Override
    public void load() {
        throw new RuntimeException("not_support_this_method");
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        return ReflectInvoker.invoke(this, method, args);
    }

    @Override
    public void resume() {
        log.info("resume {}", mTextureHolder);
        // Before the texture is available there is no holder, and resume does nothing. Otherwise
        // the surface is requested from the render engine, and then the shared engine's stop runs.
        if (mTextureHolder != null) {
            mRendererEngine.onSurfaceRequested(mTextureHolder);
            this.dynamicEngine.stop();
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture arg0) {
    }

    @Override
    public void stop() {
        log.info("stop");
        dynamicEngine.release();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The holder must exist before the size call below, because onSurfaceTextureSizeChanged
        // does nothing while the holder is null.
        mTextureHolder = new TextureSurfaceHolder(surface, width, height);
        log.debug("onSurfaceTextureAvailable,w={},h={},surface={},mTextureHolder={}", width, height, surface,
                mTextureHolder);
        mRendererEngine.surfaceCreated(mTextureHolder);
        onSurfaceTextureSizeChanged(getSurfaceTexture(), width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        log.debug("onSurfaceTextureDestroyed,surface={} {}", surface, imageView);
        // The engine is told first, so it still receives the holder it was using before the holder
        // is cleared.
        mRendererEngine.surfaceDestroyed(mTextureHolder);
        mTextureHolder = null;
        // If an image view was set, it is made fully opaque and visible again once the surface is
        // gone.
        if (imageView != null) {
            imageView.setAlpha(1f);
            imageView.setVisibility(View.VISIBLE);
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        log.debug("onSurfaceTextureSizeChanged,surface={},w={},h={}", surface, width, height);
        // Zero sizes are ignored, as are calls made before a holder or engine exists. For example,
        // a 0x0 layout pass sends nothing, while a later 1080x1920 sets the holder's fixed size
        // and reaches surfaceChanged with format 0.
        if (0 != width && 0 != height && mTextureHolder != null && mRendererEngine != null) {
            mTextureHolder.setFixedSize(width, height);
            mRendererEngine.surfaceChanged(mTextureHolder, 0, width, height);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        log.debug("onAttachedToWindow");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        log.debug("onSizeChanged w={}, h={}, oldw={}, oldh={}", w, h, oldw, oldh);
        // View resizes go through the same path, so the holder follows the view's current width
        // and height.
        onSurfaceTextureSizeChanged(getSurfaceTexture(), getWidth(), getHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        log.info("onDetachedFromWindow");
    }

    @Override
    public void pause() {
        log.info("pause holder={}", mTextureHolder);
        if (mTextureHolder != null) {
            mRendererEngine.pauseSurface(mTextureHolder);
        }
    }

    @Override
    public void pause(boolean destroy) {
        // The destroy flag is not used, so this behaves like a plain pause.
        pause();
    }

    @Override
    public void setUnlockRunnable(Runnable unlockCallback) {
        log.info("setUnlockRunnable:{}", unlockCallback);
        this.dynamicEngine.setCallback(unlockCallback);
    }

    @Override
    public void setZOrder(boolean onTop, boolean mediaOverlay) {
        // no-op
    }

    @Override
    public void release() {
    }

    @Override
    public View getView() {
        return this;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
