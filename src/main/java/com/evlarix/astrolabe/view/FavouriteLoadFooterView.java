/*
 * Builds the footer in code as three centred children stacked in a FrameLayout: the spinner row,
 * the error text and the end text. Only setStatus changes which of them is visible. The
 * constructor calls setStatus with GONE, so a new footer shows no part. canLoadMore reads the same
 * status, so a caller can decide from it whether to request another page.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load-more footer of the lists: a spinner while loading, a retry hint after an error and an
 * end-of-list line when there is nothing more.
 */
public class FavouriteLoadFooterView extends FrameLayout {

    /**
     * This GONE is a load state. It is distinct from View.GONE, which setStatus uses for
     * visibility.
     */
    public enum LoadStatus {
        GONE, LOADING, ERROR, THE_END
    }

    private LoadStatus status;
    private LinearLayout loadingLayout;
    private TextView errorText;
    private TextView endText;

    public FavouriteLoadFooterView(Context context) {
        this(context, null);
    }

    public FavouriteLoadFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavouriteLoadFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 12 dp of padding above and below keeps the footer 24 dp tall even when every part is
        // hidden.
        int padding = dp(12);
        setPadding(0, padding, 0, padding);

        loadingLayout = new LinearLayout(context);
        loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
        loadingLayout.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context);
        loadingLayout.addView(progressBar, new LinearLayout.LayoutParams(dp(20), dp(20)));
        TextView loadingText = createText(context, "加载中...");
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 8 dp gap between the spinner and its text.
        textParams.leftMargin = dp(8);
        loadingLayout.addView(loadingText, textParams);
        addView(loadingLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        errorText = createText(context, "加载失败，请重试");
        addView(errorText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        endText = createText(context, "没有更多了");
        addView(endText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setStatus(LoadStatus.GONE);
    }

    private TextView createText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return textView;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 20 dp at density 2.625 is 52.5, plus 0.5 gives 53.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public LoadStatus getStatus() {
        return status;
    }

    /**
     * GONE hides every part; each other status shows only its own part.
     */
    public void setStatus(LoadStatus status) {
        // A null status hides every part and makes canLoadMore return false.
        this.status = status;
        loadingLayout.setVisibility(status == LoadStatus.LOADING ? VISIBLE : GONE);
        errorText.setVisibility(status == LoadStatus.ERROR ? VISIBLE : GONE);
        endText.setVisibility(status == LoadStatus.THE_END ? VISIBLE : GONE);
    }

    /**
     * A new page may be requested only when the footer is idle or shows an error.
     */
    public boolean canLoadMore() {
        // LOADING refuses a second request while one is running, and THE_END refuses requests
        // after the end has been reached.
        return status == LoadStatus.GONE || status == LoadStatus.ERROR;
    }
}
