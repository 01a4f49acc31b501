/*
 * Turns every change of scroll position into one of three listener calls. The new left offset is
 * compared with 0 and with the largest possible scroll, which is the first child's width minus
 * this view's width. The listener is called on every change, not only on entering a state, so it
 * can receive the same call many times in a row.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that tells a listener whether it is at its start, at its end or in between.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollChangedListener {
        void onScrolledToEnd();

        void onScrolledToStart();

        void onScrolling();
    }

    private OnScrollChangedListener scrollChangedListener;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMyHorizontalScrollOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener, only the superclass handling runs.
        if (scrollChangedListener == null) {
            return;
        }
        View content = getChildAt(0);
        // With no child, or a child narrower than the view, the maximum is 0. Example: a 1500 px
        // child in a 1080 px view gives 420, and an offset of 420 reports the end.
        int maxScroll = content == null ? 0 : Math.max(0, content.getWidth() - getWidth());
        // Start is checked first, so when the maximum is 0 the start call is made instead of the
        // end call.
        if (l <= 0) {
            scrollChangedListener.onScrolledToStart();
        } else if (l >= maxScroll) {
            scrollChangedListener.onScrolledToEnd();
        } else {
            scrollChangedListener.onScrolling();
        }
    }
}
