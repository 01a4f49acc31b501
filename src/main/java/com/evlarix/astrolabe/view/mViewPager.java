/*
 * ViewPager that reports single taps through a listener and, while stepIn is true, claims every
 * touch sequence for itself. Intercepting sends events to onTouchEvent, where a GestureDetector
 * looks for a single tap before the event goes on to ViewPager's own paging.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class mViewPager extends ViewPager {
    private String tag = "mViewPager";
    GestureDetector gestureDetector;
    OnSingleTapListener tapListener;
    /**
     * True at construction; while true, child views receive no touch events.
     */
    private boolean stepIn = true;


    public mViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    private void initGestureDetector() {
        stepIn = true;
        gestureDetector = new GestureDetector(
                this.getContext(),
                new GestureDetector.OnGestureListener() {

                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning false for the down event lets it reach ViewPager's
                        // onTouchEvent, so ViewPager can still start a drag.
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Returning true makes onTouchEvent consume that up event instead of
                        // passing it to ViewPager.
                        if (tapListener != null) {
                            tapListener.onSingleTap();
                        }
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {
                        // Scrolls and flings return false so they fall through to ViewPager's
                        // paging.
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        return false;
                    }
                });
    }

    public boolean getStepin() {
        return stepIn;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting from the down event onward routes the whole gesture to this view's
        // onTouchEvent.
        if (this.stepIn) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        // The detector sees each event first; only the events it consumes skip ViewPager.
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A null listener is ignored, so this cannot clear an existing listener.
     */
    public void setSingleTapListener(OnSingleTapListener listener) {
        if (listener != null)
            this.tapListener = listener;
    }

    public void setStepin(boolean stepIn) {
        this.stepIn = stepIn;
    }

    public interface OnSingleTapListener {
        void onSingleTap();
    }


}
