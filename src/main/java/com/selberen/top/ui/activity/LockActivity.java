/*
 * Activity that forwards its lifecycle, view-creation, key, touch and back callbacks to a
 * LockScreenHandler created in attachBaseContext, and reports page start, page end, pause and
 * resume to StatsAgent. For input, the handler acts first; a callback falls through to the
 * Activity default only when the handler returns false, so the handler's true results block back
 * and key handling. If no handler exists at onCreate, the activity finishes.
 */
package com.selberen.top.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.analytics.agent.StatsAgent;
import com.selberen.top.lock.LockScreenHandler;
import com.selberen.top.util.Logger;

public class LockActivity extends Activity {
    private LockScreenHandler lockHandler;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Logger.debug("LockActivity", "attachBaseContext");
        // attachBaseContext runs before onCreate, so the handler and its activity reference exist
        // when onCreate hands over control; the null check keeps one handler per activity
        // instance.
        if (lockHandler == null) {
            lockHandler = new LockScreenHandler();
            Logger.debug("LockActivity", "create activity class " + this.getClass() + "-- handler  " + lockHandler);
        }
        if (lockHandler != null) {
            // attach stores this activity so that onCreate can set its content and UnlockCallback
            // can move its task to the back.
            lockHandler.attach(base, this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug("LockActivity", "onAttachedToWindow");
        if (lockHandler != null) {
            lockHandler.onAttachedToWindow();
        }
    }

    @Override
    public void onBackPressed() {
        Logger.debug("LockActivity", "onBackPressed");
        // Back reaches the framework only if there is no handler or the handler declines;
        // LockScreenHandler returns true, so back is swallowed.
        if (lockHandler == null || !lockHandler.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("LockActivity", "onCreate");
        if (lockHandler != null) {
            lockHandler.onCreate(savedInstanceState, this);
        } else {
            finish();
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view;
        Logger.debug("LockActivity", "onCreateView");
        if (lockHandler != null) {
            // LockScreenHandler.onCreateView returns null, so view creation falls back to the
            // default below.
            view = lockHandler.onCreateView(name, context, attrs);
            if (view != null) {
                return view;
            }
        }
        view = super.onCreateView(name, context, attrs);
        return view;
    }

    @Override
    protected void onDestroy() {
        // The framework's onDestroy runs first, and then the handler releases the engine and
        // empties its container.
        super.onDestroy();
        Logger.debug("LockActivity", "onDestroy");
        if (lockHandler != null) {
            lockHandler.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True when either the handler or the default implementation consumes the key; the default
        // is consulted only if the handler returns false.
        if ((lockHandler == null || !lockHandler.onKeyDown(keyCode, event))
                && !super.onKeyDown(keyCode, event)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if ((lockHandler == null || !lockHandler.onKeyLongPress(keyCode, event))
                && !super.onKeyLongPress(keyCode, event)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        // The handler's onKeyMultiple takes no repeat count, so repeatCount reaches only the
        // framework call.
        if ((lockHandler == null || !lockHandler.onKeyMultiple(keyCode, event))
                && !super.onKeyMultiple(keyCode, repeatCount, event)) {
            return false;
        } else {
            return true;
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((lockHandler == null || !lockHandler.onKeyUp(keyCode, event))
                && !super.onKeyUp(keyCode, event)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onPause() {
        // StatsAgent page end and pause are reported before the engine pauses; onResume mirrors
        // this, reporting page start and resume before the engine resumes.
        super.onPause();
        Logger.debug("LockActivity", "onPause");
        StatsAgent.onPageEnd("LockActivity");
        StatsAgent.onPause(this);
        if (lockHandler != null) {
            lockHandler.onPause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.debug("LockActivity", "onRestart");
        if (lockHandler != null) {
            lockHandler.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("LockActivity", "onResume");
        StatsAgent.onPageStart("LockActivity");
        StatsAgent.onResume(this);
        if (lockHandler != null) {
            lockHandler.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug("LockActivity", "onStart");
        if (lockHandler != null) {
            lockHandler.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug("LockActivity", "onStop");
        if (lockHandler != null) {
            lockHandler.onStop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.debug("LockActivity", "onTouchEvent");
        // LockScreenHandler.onTouchEvent returns false, so touches are passed on to the Activity
        // default.
        if ((lockHandler == null || !lockHandler.onTouchEvent(event)) && !super.onTouchEvent(event)) {
            return false;
        } else {
            return true;
        }

    }
}
