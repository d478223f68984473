/*
 * Holds the lock-screen logic that LockActivity delegates to. It places the DynamicEngine view in
 * a FrameLayout as the activity content, loads the lockScreen scene from assets/wallpaper on each
 * resume until unlocked is set, and swallows back and key events. openLockScreen starts the lock
 * activity, registers a screen-off listener and, three seconds later, checks the system keyguard
 * through a main-looper message. attach must run before onCreate, because onCreate calls
 * setContentView on the stored activity. UnlockCallback sets the unlocked flag, and onDestroy
 * clears it.
 */
package com.selberen.top.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.braletor.dynamic.engine.ext.engine.DynamicEngine;
import com.braletor.dynamic.engine.ext.engine.DynamicScene;
import com.selberen.top.ui.activity.LockActivity;
import com.selberen.top.util.Logger;
import com.selberen.top.util.WallpaperUtils;

public class LockScreenHandler {
    private FrameLayout container;
    private DynamicEngine engine;
    /**
     * Bound to the main looper, so dispatchMessage runs on the UI thread whichever thread posts
     * the message.
     */
    private Handler handler;
    public boolean unlocked = false;

    public LockScreenHandler() {
        handler = new LockMessageHandler(this, Looper.getMainLooper());
    }

    public View onCreateView(String s, Context context, AttributeSet attributeset) {
        return null;
    }

    public void attach(Context context, LockActivity lockActivity) {
        activity = lockActivity;
    }

    public void onAttachedToWindow() {

    }

    public boolean onBackPressed() {
        return true;
    }

    void dispatchMessage(Message message) {
        // What 100 is the delayed check posted by scheduleKeyguardCheck. If the system keyguard is
        // not showing, the default-tag lock disables it; if it is showing, nothing happens.
        if (message.what == 100) {
            boolean isKeyguardShow = KeyguardHelper.isKeyguardLocked(WallpaperUtils.getAppContext());
            Logger.debug("LockActivityHandler", "refreshModuleStatus_isSystemKeyguard");
            if (!isKeyguardShow) {
                KeyguardHelper.disableDefaultKeyguard(WallpaperUtils.getAppContext());
                return;
            }
        } else if (message.what == 101) {
            Logger.debug("LockActivityHandler", "MSG_REENABLE_KEYGUARD");
            KeyguardHelper.reenableDefaultKeyguard();
            return;
        }
    }

    public void onCreate(Bundle bundle, LockActivity lockActivity) {
        Logger.debug("LockActivityHandler", "[locker-activity] [onCreate]");
        // The shared engine instance is fetched only while the field is null, so it is fetched
        // again after onDestroy clears it.
        if (engine == null) {
            engine = com.braletor.dynamic.engine.DynamicEngine.getInstance();
        }
        container = new FrameLayout(lockActivity);
        container.addView(engine.getView());
        activity.setContentView(container);
        // Installs UnlockCallback as the engine's action filter; its accept is what sends the lock
        // screen to the back.
        engine.setFilter(new UnlockCallback(this));
    }

    /**
     * Returning true from the key methods tells LockActivity that the event is consumed, so the
     * Activity's default key handling never runs.
     */
    public boolean onKeyDown(int i, KeyEvent keyevent) {
        return true;
    }

    public boolean onKeyLongPress(int i, KeyEvent keyevent) {
        return true;
    }

    public boolean onKeyMultiple(int i, KeyEvent keyevent) {
        return true;
    }

    public boolean onKeyUp(int i, KeyEvent keyevent) {
        return true;
    }

    public void onPause() {
        Logger.debug("LockActivityHandler", "[locker-activity] [onPause]");
        engine.pause();
    }

    public void onDestroy() {
        Logger.debug("LockActivityHandler", "[locker-activity] [onDestroy]");
        if (engine != null) {
            engine.release();
            engine = null;
            unlocked = false;
            container.removeAllViews();
        }

    }

    private void loadResources() {
        try {
            Logger.error("LockActivityHandler", "loadRes assets");
            engine.setScene(DynamicScene.lockScreen);
            engine.load("assets/wallpaper", null);
        } catch (Exception e) {
            Logger.error("LockActivityHandler", e.toString());
        }
    }

    public void onResume() {
        Logger.debug("LockActivityHandler", "[locker-activity] [onResume]");
        engine.resume();
        // resume is followed at once by stop. The scene is reloaded only while unlocked is false,
        // so after an unlock it is not loaded again until onDestroy resets the flag.
        engine.stop();
        if (!unlocked) {
            loadResources();
        }

    }

    private void scheduleKeyguardCheck() {
        Logger.debug("LockActivityHandler", "isSystemKeyguard=" + KeyguardHelper.isKeyguardLocked(WallpaperUtils.getAppContext()));
        Message message = Message.obtain(handler, 100);
        // The keyguard is checked 3000 ms after this call, not at the moment openLockScreen runs.
        handler.sendMessageDelayed(message, 3000L);
    }

    public void openLockScreen() {
        Logger.debug("LockActivityHandler", "openLockScreenActivity");
        scheduleKeyguardCheck();
        launchLockScreenActivity();
        Logger.debug("LockActivityHandler", " [lock screen activity start]");
    }

    /**
     * Each call starts the lock activity once and also registers a fresh LockScreenEventListener
     * on the app context, so from then on the activity is started again on every screen off.
     */
    public void launchLockScreenActivity() {
        Intent intent = new Intent();
        Logger.debug("LockActivityHandler", "[openLockScreenActivity]");
        intent.setAction("com.selberen.intent.action.MAIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WallpaperUtils.getAppContext().startActivity(intent);
        Logger.debug("LockActivityHandler", "[servcie] [lock screen activity start]");
        Logger.debug("LockActivityHandler", "[openLockScreenEventListener]");
        // 初始化锁屏事件监听器
        LockScreenEventListener mLockScreenListener = new LockScreenEventListener();
        // 注册
        mLockScreenListener.register(WallpaperUtils.getAppContext());
    }

    public void onRestart() {

    }

    public boolean onTouchEvent(MotionEvent motionevent) {
        return false;
    }

    public void onStart() {

    }

    Activity activity;

    public final Activity getActivity() {
        return this.activity;
    }

    public void onStop() {

    }
}
