/*
 * Adapts a StringItemSource to WheelWidget by copying every item into a label array while keeping
 * the current row index, which setLabels then clamps to the new row count. A null source clears
 * the wheel.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evlarix.astrolabe.adapter.StringItemSource;

/**
 * Wheel whose rows come from a StringItemSource.
 */
public class WheelView extends WheelWidget {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(StringItemSource adapter) {
        // Copied once, so later changes to the source need another setAdapter.
        String[] labels = new String[adapter == null ? 0 : adapter.getItemsCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = adapter.getItem(i);
        }
        setLabels(labels, getCurrentItem());
    }
}
