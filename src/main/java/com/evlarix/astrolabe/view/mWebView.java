/*
 * WebView that forwards each scroll position change to an optional listener.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class mWebView extends WebView {
    OnScrollListener listener;

    public mWebView(Context context) {
        super(context);
    }

    public mWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after WebView's own handling and passes only the new horizontal and vertical
        // offsets.
        if (listener != null) {
            listener.onScrolled(l, t);
        }
    }

    /**
     * Holds one listener; a new one replaces the old, and null stops the callbacks.
     */
    public void setListener(OnScrollListener listener) {
        this.listener = listener;
    }

    public interface OnScrollListener {
        // Called whenever the scroll position changes
        void onScrolled(int l, int t);
    }


}
