/*
 * Scales the duration passed to startScroll by scrollFactor and truncates it back to int, so a 250
 * ms scroll with a factor of 2 runs for 500 ms.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scroll durations are stretched by a factor, to slow down page changes.
 */
public class DurationScroller extends Scroller {

    private double scrollFactor = 1;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * Takes effect at the next startScroll; a scroll already running keeps its duration.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
    }
}
