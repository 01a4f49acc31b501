/*
 * Wraps a MotionEvent behind one API. create returns the multi-touch TouchEventWrapper when it can
 * be built, and this single-pointer version otherwise.
 */
package com.evlarix.astrolabe.view;

import android.view.MotionEvent;

import com.evlarix.astrolabe.utils.TouchEventWrapper;

// Single-pointer motion event handling, used when the multi-touch wrapper cannot be loaded
public class MotionEventWrapper {

    protected MotionEvent event;

    public static MotionEventWrapper create(MotionEvent event) {
        try {
            return new TouchEventWrapper(event);
        } catch (VerifyError e) {
            return new MotionEventWrapper(event);
        }
    }

    protected MotionEventWrapper(MotionEvent event) {
        this.event = event;
    }

    public int getAction() {
        return event.getAction();
    }

    public float getX() {
        return event.getX();
    }

    public float getX(int pointerIndex) {
        checkPointerIndex(pointerIndex);
        return getX();
    }

    public float getY() {
        return event.getY();
    }

    public float getY(int pointerIndex) {
        checkPointerIndex(pointerIndex);
        return getY();
    }

    private void checkPointerIndex(int pointerIndex) {
        // Only pointer index 0 exists here; negative indexes also pass and read the single
        // pointer.
        if (pointerIndex > 0) {
            throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
        }
    }
}
