/*
 * Keeps one GradientDrawable as the background and lets callers set its corner radius, fill and
 * border. Each setter changes that drawable, so the change shows on screen directly.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView on a rounded, bordered background. Radius and border width are in pixels.
 */
public class RoundTextView extends TextView {

    private final GradientDrawable background = new GradientDrawable();
    /**
     * Border width and colour are stored because setStroke needs both; each border setter applies
     * them together.
     */
    private int borderWidth = 0;
    private int borderColor = Color.TRANSPARENT;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view starts with a transparent fill and no border until the setters run.
        background.setColor(Color.TRANSPARENT);
        setBackground(background);
    }

    public void setRtvRadius(int radius) {
        background.setCornerRadius(radius);
    }

    public void setRtvBorderWidth(int width) {
        borderWidth = width;
        background.setStroke(borderWidth, borderColor);
    }

    public void setRtvBorderColor(int color) {
        borderColor = color;
        background.setStroke(borderWidth, borderColor);
    }

    public void setRtvBgColor(int color) {
        background.setColor(color);
    }
}
