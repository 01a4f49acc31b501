/*
 * Adds a header row to a ListView whose height follows the user's finger. onTouchEvent tracks a
 * pull that starts while the first row is visible and sets the header to half the finger's travel.
 * Releasing past triggerHeight calls startRefresh, which holds the header open and calls the
 * listener until the owner calls finishRefresh. While a refresh runs, pulls are not tracked. The
 * view registers itself as the list's scroll listener and passes scroll events on to listeners
 * added with addOnScrollListener.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * ListView with a pull-down header: pulling the top of the list down far enough and letting go
 * starts a refresh, which the owner ends with finishRefresh.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * These receive the scroll events this view takes for itself. setOnScrollListener isn't
     * overridden, so calling it would replace this view as the list's listener and stop the
     * pass-on.
     */
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private final LinearLayout header;
    private final ProgressBar progressBar;
    private final TextView headerText;
    /**
     * Pull distance in pixels (60dp) that arms a refresh; it is also the height the header keeps
     * while refreshing.
     */
    private final int triggerHeight;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    /**
     * Y of the touch where the pull started, or -1 while no pull is being tracked.
     */
    private float downY = -1;

    public PullRefreshListView(Context context) {
        this(context, null);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        triggerHeight = (int) (60 * density);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        int size = (int) (20 * density);
        header.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        headerText = new TextView(context);
        headerText.setTextColor(Color.parseColor("#999999"));
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = size / 2;
        header.addView(headerText, textParams);
        // Added as a non-selectable header, so it stays above all rows and can't be clicked or
        // selected.
        addHeaderView(header, null, false);
        // The header starts collapsed.
        setHeaderHeight(0);
        // Calls the superclass method directly so that this view fills the list's single
        // scroll-listener slot.
        super.setOnScrollListener(this);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /**
     * Shows the refreshing header and tells the listener, as if the user had pulled.
     */
    public void startRefresh() {
        refreshing = true;
        progressBar.setVisibility(VISIBLE);
        headerText.setText("正在刷新...");
        setHeaderHeight(triggerHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void finishRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    /**
     * The header keeps its layout params (the list marks them as a header's, which it never
     * recycles); only their height changes.
     */
    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) header.getLayoutParams();
        if (params == null) {
            // Before the list has laid out the header it may have no params yet; a one-pixel
            // AbsListView params object is made in that case.
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
        }
        // The height never goes below one pixel, and at one pixel the header is hidden as
        // INVISIBLE.
        params.height = Math.max(height, 1);
        header.setLayoutParams(params);
        header.setVisibility(height > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // During a refresh the list scrolls normally and no pull is tracked, so the header stays
        // at triggerHeight.
        if (refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A pull can only start while the first row (the header) is on screen; otherwise
                // the start stays -1.
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Catches a pull that begins mid-gesture, when the list has scrolled back to the
                // top during the move.
                if (downY < 0 && getFirstVisiblePosition() == 0) {
                    downY = ev.getY();
                }
                if (downY >= 0) {
                    // Half the finger's travel: dragging 150px down gives a 75px header, which
                    // passes a 60dp trigger at density 1.
                    int pulled = (int) ((ev.getY() - downY) / 2);
                    // An upward move leaves the header unchanged and lets the list scroll.
                    if (pulled > 0) {
                        progressBar.setVisibility(GONE);
                        headerText.setText(pulled >= triggerHeight ? "松开刷新" : "下拉刷新");
                        setHeaderHeight(pulled);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downY >= 0) {
                    int pulled = (int) ((ev.getY() - downY) / 2);
                    downY = -1;
                    // Only a real lift of the finger refreshes; a cancelled gesture collapses the
                    // header even when it was pulled far enough.
                    if (pulled >= triggerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        // The list always gets the event too, so scrolling and row clicks keep working during a
        // pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        for (OnScrollListener listener : scrollListeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (OnScrollListener listener : scrollListeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
