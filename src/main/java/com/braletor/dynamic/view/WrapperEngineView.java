/*
 * A FrameLayout that stacks a render surface at the bottom, a static cover ImageView above it and
 * a gesture layer on top. initData decodes the cover and, given a zip path, hands the engine's
 * renderer to setRenderEngine, which builds the surface, the gesture layer and a main-thread
 * handler once. load gives this view to the surface as its Runnable, and run() fades the cover
 * out. On a script error, onLuaError shows a fallback bitmap, and slides on the gesture layer fade
 * it and then restore it or tear down the engine. Lifecycle calls are forwarded to the surface
 * when it exists.
 */
package com.braletor.dynamic.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;
import com.braletor.dynamic.config.FeatureSwitch;
import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.EngineHolder;
import com.braletor.dynamic.engine.ext.engine.IDynamicView;
import com.braletor.dynamic.engine.ext.engine.ReflectInvoker;
import com.braletor.render.api.engine.RenderEngine;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class WrapperEngineView extends FrameLayout implements IDynamicView, SlideTouchListener, Runnable {

    /**
     * Slide distance in pixels. Releasing at or beyond it destroys the engine; shorter slides only
     * fade the image in proportion.
     */
    private static final int UNLOCK_DISTANCE = 300;
    /**
     * Resource path handed to the loader when no background bitmap is available after a script
     * error.
     */
    private static final String DEFAULT_LOCK_RES = "handpet/defaultRes/default.jpg";
    /**
     * Render surface created in setRenderEngine; it stays null until then, which is why the
     * forwarding methods check it.
     */
    IDynamicView dynamicView;
    ImageView imageView;
    Logger log = LogManager.getLogger(WrapperEngineView.class);
    /**
     * Guards setRenderEngine so the child views are built at most once, even if it is called from
     * several threads.
     */
    private AtomicBoolean alreadyInit = new AtomicBoolean(false);
    /**
     * Becomes true once initData receives an image path; from then on this layout takes every
     * touch event away from its children.
     */
    private boolean interceptTouchEvent = false;
    /**
     * Position of the last ACTION_DOWN; slide distances are measured from it, and it is reset to 0
     * after each release.
     */
    private float downX;
    private float downY;
    /**
     * Fallback bitmap shown after a script error; the old one is recycled before it is replaced.
     */
    Bitmap bitmapCache;
    private String zip_path;
    /**
     * Main-looper handler created in setRenderEngine; onLuaError posts the fallback display
     * through it.
     */
    private Handler mainHandler = null;
    GestureDetectView gestureDetectView;

    public WrapperEngineView(Context context) {
        super(context);
        init();
    }

    public WrapperEngineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WrapperEngineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sizes this layout and the cover image to the real screen height and the system display
     * width, then adds the image as the first child.
     */
    private void init() {
        log.debug("init");
        Point point = new Point();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // getRealSize needs API 17; on older versions the point stays (0,0), so both minimum
            // heights become 0.
            wm.getDefaultDisplay().getRealSize(point);
        }
        setMinimumHeight(point.y);
        setMinimumWidth(Resources.getSystem().getDisplayMetrics().widthPixels);
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setMinimumHeight(point.y);
        imageView.setMinimumWidth(Resources.getSystem().getDisplayMetrics().widthPixels);
        // The cover is added first; setRenderEngine later inserts the surface at index 0 below it.
        this.addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            imageView.setAlpha(1.0f);
        }

    }

    /**
     * Alpha runs from 0 to 1. Before API 11 the int overload takes 0 to 255, so 0.5 becomes (int)
     * 127.5 = 127.
     */
    final void setImageViewAlpha(float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            imageView.setAlpha(alpha);
        } else {
            imageView.setAlpha((int) (255 * alpha));
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * A non-null image path turns on touch interception and shows the decoded image. A non-null
     * zip path attaches the singleton engine's renderer. With a null zip path dynamicView stays
     * null, so load, pause and resume do nothing.
     */
    @Override
    public void initData(String img_path, String zip_path) {
        log.info("initData img_path:{}", img_path);
        if (img_path != null) {
            interceptTouchEvent = true;
            imageView.setImageBitmap(BitmapFactory.decodeFile(img_path));
        }
        this.zip_path = zip_path;
        if (this.zip_path != null) {
            setRenderEngine(DynamicEngine.getInstance().getRenderEngine());
            log.info("add dynamicView");
        }
    }

    /**
     * Reflective proxy calls are delegated to ReflectInvoker with this view as the target.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        return ReflectInvoker.invoke(this, method, args);
    }

    /**
     * Makes the cover fully opaque, then loads the stored zip path into the surface with this view
     * as the Runnable whose run() fades the cover out.
     */
    @Override
    public void load() {
        log.info("load");
        setImageViewAlpha(1.0f);
        if (dynamicView != null) {
            dynamicView.load(zip_path, this);
        }
    }

    /**
     * Only the no-argument load is supported; this overload always throws.
     */
    @Override
    public void load(String zip_path, Runnable endorsed) {
        throw new RuntimeException("not_support_this_method");
    }

    /**
     * Returning true sends touches to this layout instead of its children, but only after initData
     * was given an image path.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return interceptTouchEvent;
    }

    /**
     * If the engine supplies its own fallback Runnable, that runs inline. Otherwise a new bitmap
     * is loaded, trying the background first and then the default resource, and its display is
     * posted to the main thread. If both loads give null, the engine is destroyed.
     */
    public void onLuaError(String message) {
        log.verbose("[onLuaError()]  [message:{}]", message);
        if (EngineHolder.getEngine().getFallbackRunnable() != null) {
            EngineHolder.getEngine().getFallbackRunnable().run();
        } else {
            // The previous fallback bitmap is recycled so its pixels are freed before a new one
            // takes its place.
            if (bitmapCache != null && !bitmapCache.isRecycled()) {
                bitmapCache.recycle();
                bitmapCache = null;
            }
            bitmapCache = EngineHolder.getEngine().getResLoader().getBackgroundBitmap();
            if (bitmapCache == null) {
                bitmapCache = EngineHolder.getEngine().getResLoader().loadDefaultResource(DEFAULT_LOCK_RES);
            }
            if (bitmapCache != null) {
                // Posted to the main looper so the view changes happen on the UI thread.
                mainHandler.post(new FallbackImageRunnable(this));
            } else {
                log.warn("[onLuaError] [bitmap is null!]");
                DynamicEngine.getInstance().destroy();
            }
        }
    }

    /**
     * Tracks one slide from ACTION_DOWN. A move fades the image linearly with distance, and a
     * release or cancel either restores it or destroys the engine. For example, a move 150 px from
     * the down point sets alpha 1 - 150/300 = 0.5. Releasing at 299 px restores alpha 1, while
     * releasing at 300 px or more destroys the engine.
     */
    @Override
    public boolean onSlideTouchEvent(MotionEvent event) {
        log.debug("onSlideTouchEvent event:{}", event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                double hypot = Math.hypot(event.getX() - downX, event.getY() - downY);
                if (hypot < UNLOCK_DISTANCE) {
                    log.debug("reset imageview alpha");
                    setImageViewAlpha(1.0f);
                } else {
                    log.debug("jumpAndUnlock");
                    DynamicEngine.getInstance().destroy();
                }
                // Cleared after each gesture, so a later event without a new DOWN is measured from
                // (0,0).
                downX = 0;
                downY = 0;
                return true;
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                double length = Math.hypot(event.getX() - downX, event.getY() - downY);
                // Past 300 px the alpha keeps its last value instead of going negative.
                if (length <= UNLOCK_DISTANCE) {
                    double alpha = length / UNLOCK_DISTANCE;
                    log.debug("alpha:{} hypot:{} xDistance:{}-{},yDistance:{}-{}", alpha, length, event.getX(), downX, event.getY(), downY);
                    setImageViewAlpha(1.0f - (float) alpha);
                }
                return true;
            default:
                break;
        }
        // Any other action is reported as not handled.
        return false;
    }

    @Override
    public void pause() {
        log.info("pause mem:{}");
        if (dynamicView != null) {
            dynamicView.pause();
        }
    }

    /**
     * isFinish is ignored; both overloads only pause the surface.
     */
    @Override
    public void pause(boolean isFinish) {
        pause();
    }

    @Override
    public void release() {
    }

    /**
     * Undoes the fallback display: the image is hidden and cleared, the gesture layer is hidden
     * and the surface is shown again.
     */
    public void resetView() {
        log.debug("resetView");
        imageView.setVisibility(View.GONE);
        imageView.setImageBitmap(null);
        gestureDetectView.setVisibility(View.GONE);
        dynamicView.getView().setVisibility(View.VISIBLE);
    }

    @Override
    public void resume() {
        log.info("resume");
        if (dynamicView != null) {
            dynamicView.resume();
        }
    }

    /**
     * Runs as the Runnable given to the surface's load and posts the fade-out to this view's
     * queue, so it runs on the UI thread.
     */
    @Override
    public void run() {
        log.info("engine onShow");
        this.post(new FadeOutImageRunnable(this));
    }


    /**
     * compareAndSet lets only the first call build the children, and later calls are ignored. In
     * texture mode the surface is also given the cover image view. The gesture layer is appended
     * on top and stays hidden until a fallback is shown.
     */
    @Override
    public void setRenderEngine(RenderEngine engine) {
        if (alreadyInit.compareAndSet(false, true)) {
            // The surface is only created below, so it must still be null here.
            if (dynamicView != null) {
                throw new IllegalAccessError("The code structure has been destroyed!");
            }
            if (FeatureSwitch.use_texture_view.isEnabled()) {
                MiniTextureView tview = new MiniTextureView(getContext());
                tview.setImageView(imageView);
                dynamicView = tview;
            } else {
                dynamicView = new MiniSurfaceView(getContext());
            }
            dynamicView.getView().setVisibility(View.VISIBLE);
            // Index 0 places the surface beneath the cover image added in init.
            addView(dynamicView.getView(), 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dynamicView.setRenderEngine(engine);

            gestureDetectView = new GestureDetectView(getContext());
            gestureDetectView.setVisibility(View.GONE);
            gestureDetectView.setSlideListener(this);
            addView(gestureDetectView);

            mainHandler = new Handler(Looper.getMainLooper());
            requestLayout();
        }
    }

    /**
     * Without a surface, the unlock Runnable goes to the engine as its callback instead.
     */
    @Override
    public void setUnlockRunnable(Runnable unlock) {
        if (dynamicView != null) {
            dynamicView.setUnlockRunnable(unlock);
        } else {
            log.info("dynamicView is null");
            DynamicEngine.getInstance().setCallback(unlock);
        }
    }

    @Override
    public void setZOrder(boolean onTop, boolean mediaOverlay) {
        if (dynamicView != null) {
            dynamicView.setZOrder(onTop, mediaOverlay);
        }
    }

    /**
     * Stops the engine singleton directly rather than the surface.
     */
    @Override
    public void stop() {
        log.info("stop");
        DynamicEngine.getInstance().stop();
    }

}
