/*
 * Implements the IRecyclerView RefreshTrigger callbacks for a header built in code: a centred row
 * with a spinner and a status text. Each callback only toggles the spinner and sets one of the
 * fixed status texts. The header therefore keeps no state beyond its two views and the last text
 * set. reset, onStart and onReset all lead back to the same hidden-spinner pull prompt.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.RefreshTrigger;

/**
 * Pull-to-refresh header of the lists. It tells the user whether releasing will refresh and
 * spins while the list refreshes.
 */
public class FavouriteRefreshHeaderView extends RelativeLayout implements RefreshTrigger {

    private ProgressBar progressBar;
    private TextView statusText;

    public FavouriteRefreshHeaderView(Context context) {
        this(context, null);
    }

    public FavouriteRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavouriteRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        progressBar = new ProgressBar(context);
        // 20 dp rounded to pixels. The same size also sets the text gap to half of it and the
        // minimum height to four times it. At density 2.625 that gives 53 px, a 26 px gap and a
        // 212 px minimum height.
        int size = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
        content.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        statusText = new TextView(context);
        statusText.setTextColor(Color.parseColor("#999999"));
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = size / 2;
        content.addView(statusText, textParams);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(content, params);
        setMinimumHeight(size * 4);
        // Gives the new header the same look that onStart and onReset give.
        reset();
    }

    private void reset() {
        progressBar.setVisibility(GONE);
        statusText.setText("下拉刷新");
    }

    // Refreshing has started
    @Override
    public void onRefresh() {
        progressBar.setVisibility(VISIBLE);
        statusText.setText("正在刷新...");
    }

    // Refreshing has finished
    @Override
    public void onComplete() {
        progressBar.setVisibility(GONE);
        // The completion text stays until onStart or onReset replaces it.
        statusText.setText("刷新完成");
    }

    // The header moved; finished means it is pulled out far enough to refresh on release
    @Override
    public void onMove(boolean finished, boolean automatic, int moved) {
        // Moves flagged automatic leave the text unchanged; only other moves switch between the
        // release prompt and the pull prompt.
        if (!automatic) {
            statusText.setText(finished ? "松开刷新" : "下拉刷新");
        }
    }

    // The header starts to open
    @Override
    public void onStart(boolean automatic, int headerHeight, int finalHeight) {
        progressBar.setVisibility(GONE);
        statusText.setText("下拉刷新");
    }

    // The finger was lifted
    @Override
    public void onRelease() {
    }

    // The header has closed
    @Override
    public void onReset() {
        reset();
    }
}
