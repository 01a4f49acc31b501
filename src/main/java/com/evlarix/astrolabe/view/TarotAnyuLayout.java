/*
 * Vertical LinearLayout that builds one centred, dark, 14sp TextView in its constructor and lets
 * callers change only that text through setContent. All three constructors lead into the
 * three-argument one, so the child exists whether the view is inflated from XML or created in
 * code.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Box that shows a tarot card's short meaning (its argot) as one centred text.
 */
public class TarotAnyuLayout extends LinearLayout {

    private final TextView contentText;

    public TarotAnyuLayout(Context context) {
        this(context, null);
    }

    public TarotAnyuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TarotAnyuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        contentText = new TextView(context);
        contentText.setGravity(Gravity.CENTER);
        contentText.setTextColor(Color.parseColor("#333333"));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Full width lets the text's own centre gravity centre it across the whole box.
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContent(String content) {
        contentText.setText(content);
    }
}
