/*
 * Adapts a MotionEvent to MotionEventWrapper by passing pointer coordinate reads straight through
 * to the wrapped event, unchanged.
 */
package com.evlarix.astrolabe.utils;

import android.view.MotionEvent;

import com.evlarix.astrolabe.view.MotionEventWrapper;

public class TouchEventWrapper extends MotionEventWrapper {

    public TouchEventWrapper(MotionEvent event) {
        super(event);
    }

    @Override
    public float getX(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Override
    public float getY(int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
