/*
 * View that offers touch events to an optional slide listener before the default View handling.
 */
package com.braletor.dynamic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手势识别View
 */
public class GestureDetectView extends View {

    private SlideTouchListener listener;

    public GestureDetectView(Context context) {
        super(context);
    }

    public GestureDetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureDetectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSlideListener(SlideTouchListener slideListener) {
        this.listener = slideListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The listener sees each event first. The default View touch handling runs and decides the
        // result only when the listener returns false or no listener is set.
        return listener != null ? (listener.onSlideTouchEvent(e) || super.onTouchEvent(e)) : super.onTouchEvent(e);
    }

}
