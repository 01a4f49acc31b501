/*
 * Switches a TextView between a three-line, end-ellipsized form and an unlimited form. The state
 * lives in expandState, and applyState maps it onto maxLines and ellipsize. performClick flips the
 * state before calling the superclass, so any click listener already sees the new state.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows at most three lines while shrunk and all of its text while expanded. A tap
 * switches between the two states.
 */
public class ExpandableTextView extends TextView {

    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;
    private static final int SHRINK_LINES = 3;

    private int expandState = STATE_SHRINK;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Makes a tap reach performClick even when no click listener has been set.
        setClickable(true);
        applyState();
    }

    public void setExpandState(int state) {
        expandState = state;
        applyState();
    }

    private void applyState() {
        // Any value other than STATE_EXPAND, not only STATE_SHRINK, gives the shrunk form.
        if (expandState == STATE_EXPAND) {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        } else {
            setMaxLines(SHRINK_LINES);
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    public boolean performClick() {
        setExpandState(expandState == STATE_EXPAND ? STATE_SHRINK : STATE_EXPAND);
        return super.performClick();
    }
}
