/*
 * setTabData rebuilds the children as equal-width TextViews and wires each click to compare its
 * index with currentTab. updateTabs then colours every child from currentTab, so the selection
 * lives only in that field and the tabs' look follows it. setCurrentTab works before or after
 * setTabData, since updateTabs runs in both.
 */
package com.evlarix.astrolabe.view.SegmentTabLayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal segments, one per title, with one selected. A tap on another segment selects it
 * and calls onTabSelect; a tap on the selected one calls onTabReselect. setCurrentTab selects
 * without calling the listener.
 */
public class SegmentTabLayout extends LinearLayout {

    private static final int SELECTED_BG = Color.parseColor("#FF8B6CF2");
    private static final int SELECTED_TEXT = Color.WHITE;
    private static final int NORMAL_TEXT = Color.parseColor("#FF8B6CF2");

    /**
     * Index of the selected tab; it isn't checked against the tab count, and a value outside the
     * range leaves every tab unselected.
     */
    private int currentTab;
    private OnTabSelectListener listener;

    public SegmentTabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(String[] titles) {
        // Old tabs are dropped but currentTab is kept, so the same index stays selected in the new
        // set.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(v -> {
                if (position == currentTab) {
                    if (listener != null) {
                        listener.onTabReselect(position);
                    }
                } else {
                    // The selection changes before the listener runs, so getCurrentTab inside the
                    // callback already returns the new tab.
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? SELECTED_TEXT : NORMAL_TEXT);
            tab.setBackgroundColor(selected ? SELECTED_BG : Color.TRANSPARENT);
        }
    }
}
