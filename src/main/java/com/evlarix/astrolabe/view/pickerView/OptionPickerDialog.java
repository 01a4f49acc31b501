/*
 * Shows a list of strings as one wheel in a dialog pinned to the bottom edge, and reports the
 * confirmed row to a listener. onCreate inflates the layout, builds a WheelItemView inside its
 * wheel container and wires the confirm button. setOptions turns each string into a picker item
 * for the wheel and keeps the same array in options, so wheel row i and options[i] stay paired. On
 * confirm, the dialog reads the row the wheel rests on, and the listener's answer decides whether
 * the dialog closes.
 */
package com.evlarix.astrolabe.view.pickerView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.evlarix.astrolabe.R;

/**
 * Bottom picker dialog with one wheel of text options. Setters work only after show(), because the
 * wheel is built in onCreate.
 */
public class OptionPickerDialog extends Dialog {

    /**
     * Null until onCreate builds it.
     */
    private WheelItemView wheelView;
    private String[] options = new String[0];
    private OnOptionSelectedListener listener;

    public interface OnOptionSelectedListener {
        /**
         * Returning true keeps the dialog open; false dismisses it.
         */
        boolean onOptionSelected(View view, int index, String val);
    }

    public OptionPickerDialog(Context context) {
        super(context, R.style.AlertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setBackgroundDrawable(null);
            // With the window drawable cleared and the decor fully transparent, only the layout's
            // own background shows.
            getWindow().getDecorView().setBackgroundColor(0x00000000);
        }
        setContentView(R.layout.dialog_astro_type);
        LinearLayout wheelContainer = findViewById(R.id.wheel);
        wheelView = new WheelItemView(wheelContainer.getContext());
        wheelView.setShowCount(3);
        // A zero width with weight 1 gives the wheel all the free width of the container.
        wheelContainer.addView(wheelView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        findViewById(R.id.tv_confirm).setOnClickListener(this::onConfirmClick);
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            // Set after super.show() so that the shown window spans the full width and is only as
            // tall as its content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void onConfirmClick(View v) {
        // A wheel still turning has no final row yet.
        if (wheelView.isScrolling()) {
            return;
        }
        int index = wheelView.getCurrentItem();
        // The short-circuit order guards options[index]. With no listener, or with a row past the
        // options (e.g. none set, row 0 and length 0), the dialog just closes without asking
        // anyone.
        if (listener == null || index >= options.length
                || !listener.onOptionSelected(v, index, options[index])) {
            dismiss();
        }
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public void setOptions(String[] options) {
        // A null array becomes empty, so the loops here and in confirm never see null.
        this.options = options == null ? new String[0] : options;
        PickerItem[] items = new PickerItem[this.options.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = new AstroTypeItem(this.options[i]);
        }
        wheelView.setItems(items);
    }

    /**
     * Selects the first option equal to the value; an unknown value selects the first option.
     */
    public void setSelectedValue(String value) {
        int index = 0;
        for (int i = 0; i < options.length; i++) {
            // equals is called on the option, so a null value matches nothing and falls back to
            // row 0.
            if (options[i].equals(value)) {
                index = i;
                break;
            }
        }
        wheelView.setSelectedIndex(index, false);
    }
}
