/*
 * Supplies BadgeSpan with an outlined pill. drawBadge strokes a rounded rectangle in borderColor
 * and returns textColor as the colour of the text.
 */
package com.evlarix.astrolabe.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the spanned text in textColor inside a rounded outline of borderColor. setStyled(true)
 * makes the text bold.
 */
public class HighlightSpan extends BadgeSpan {

    private final int borderColor;
    private final int textColor;

    public HighlightSpan(int borderColor, int textColor) {
        this.borderColor = borderColor;
        this.textColor = textColor;
    }

    @Override
    int drawBadge(Canvas canvas, Paint paint, float left, float top, float right, float bottom) {
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border is a twelfth of the text size but never below 1 px: 36 px text gives 3 px,
        // and 9 px text gives 1 px.
        borderPaint.setStrokeWidth(Math.max(1f, paint.getTextSize() / 12));
        borderPaint.setColor(borderColor);
        float half = borderPaint.getStrokeWidth() / 2;
        // A stroke is centred on its path, so insetting left and right by half its width keeps the
        // border inside the given horizontal bounds. Top and bottom are not inset.
        RectF badge = new RectF(left + half, top, right - half, bottom);
        float radius = badge.height() / 2;
        canvas.drawRoundRect(badge, radius, radius, borderPaint);
        return textColor;
    }
}
