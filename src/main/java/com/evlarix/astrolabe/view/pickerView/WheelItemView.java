/*
 * Adapts WheelWidget to arrays of PickerItem. Items become their texts and go to setLabels
 * together with the current row, and the setters below pass straight through to WheelWidget
 * methods. The wheel's scroll-finished hook is forwarded, with the resting index, to one optional
 * listener.
 */
package com.evlarix.astrolabe.view.pickerView;

import android.content.Context;
import android.util.AttributeSet;

import com.evlarix.astrolabe.view.WheelWidget;

/**
 * Wheel showing the texts of PickerItems. The selected-listener hears each time the wheel comes to
 * rest after the user turned it.
 */
public class WheelItemView extends WheelWidget {

    public interface OnSelectedListener {
        void onSelected(Context context, int selectedIndex);
    }

    /**
     * When null, the wheel still turns but nobody hears where it stops.
     */
    private OnSelectedListener selectedListener;

    public WheelItemView(Context context) {
        super(context);
    }

    public WheelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the selected row when it still exists in the new items.
     */
    public void setItems(PickerItem[] items) {
        // A null array is treated like an empty one. Label i is the text of items[i], so row
        // indexes match item indexes.
        String[] labels = new String[items == null ? 0 : items.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items[i].getText();
        }
        setLabels(labels, getCurrentItem());
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.selectedListener = listener;
    }

    /**
     * The wheel moves to the row at once, whether or not animate is set.
     */
    public void setSelectedIndex(int index, boolean animate) {
        setCurrentItem(index);
    }

    public void setShowCount(int count) {
        setVisibleItems(count);
    }

    public void setItemVerticalSpace(int space) {
        setVerticalSpace(space);
    }

    public void setMaskLineColor(int color) {
        setLineColor(color);
    }

    @Override
    protected void onScrollFinished(int index) {
        // With no listener set, the resting index is dropped.
        if (selectedListener != null) {
            selectedListener.onSelected(getContext(), index);
        }
    }
}
