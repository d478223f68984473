/*
 * Callback for slide touch events that returns whether the event was consumed; the wrapper view
 * implements it for its gesture layer.
 */
package com.braletor.dynamic.view;

import android.view.MotionEvent;

public interface SlideTouchListener {

    boolean onSlideTouchEvent(MotionEvent event);

}
