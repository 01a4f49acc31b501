/*
 * Adapts an Android MotionEvent to MotionEventBase by reading each pointer's x and y at the given
 * index straight from the inherited event field.
 */
package com.evlarix.astrolabe.utils;

import android.view.MotionEvent;

import com.evlarix.astrolabe.view.MotionEventBase;

public class MotionEventWrapper extends MotionEventBase {
    public MotionEventWrapper(MotionEvent obj) {
        super(obj);

    }

    @Override
    public float getPointerX(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Override
    public float getPointerY(int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
