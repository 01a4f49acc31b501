/*
 * Supplies BadgeSpan with a gradient pill. drawBadge fills the rectangle it is given and returns
 * white as the colour of the text.
 */
package com.evlarix.astrolabe.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Draws the spanned text in white on a rounded badge filled with a left-to-right gradient from
 * startColor to endColor. setStyled(true) makes the text bold.
 */
public class GradientSpan extends BadgeSpan {

    private final int startColor;
    private final int endColor;

    public GradientSpan(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    int drawBadge(Canvas canvas, Paint paint, float left, float top, float right, float bottom) {
        RectF badge = new RectF(left, top, right, bottom);
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The gradient runs across the badge's own left and right edges and CLAMP holds the end
        // colours beyond them. Both y values are 0, so the colour does not change from top to
        // bottom.
        bgPaint.setShader(new LinearGradient(badge.left, 0, badge.right, 0, startColor, endColor, Shader.TileMode.CLAMP));
        // A radius of half the height gives fully round ends; a 40 px tall badge gets 20 px
        // corners.
        float radius = badge.height() / 2;
        canvas.drawRoundRect(badge, radius, radius, bgPaint);
        return Color.WHITE;
    }
}
