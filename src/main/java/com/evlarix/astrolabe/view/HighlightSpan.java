package com.evlarix.astrolabe.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text in textColor inside a rounded outline of borderColor. setStyled(true)
 * makes the text bold.
 */
public class HighlightSpan extends ReplacementSpan {

    private final int borderColor;
    private final int textColor;
    private boolean styled;

    public HighlightSpan(int borderColor, int textColor) {
        this.borderColor = borderColor;
        this.textColor = textColor;
    }

    public void setStyled(boolean styled) {
        this.styled = styled;
    }

    private float padding(Paint paint) {
        return paint.getTextSize() * 0.4f;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint textPaint = new Paint(paint);
        if (styled) {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return (int) (textPaint.measureText(text, start, end) + 2 * padding(paint) + padding(paint));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint textPaint = new Paint(paint);
        if (styled) {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        float pad = padding(paint);
        float width = textPaint.measureText(text, start, end) + 2 * pad;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Math.max(1f, paint.getTextSize() / 12));
        borderPaint.setColor(borderColor);
        float half = borderPaint.getStrokeWidth() / 2;
        RectF badge = new RectF(x + half, y + metrics.ascent - pad / 2, x + width - half, y + metrics.descent + pad / 2);
        float radius = badge.height() / 2;
        canvas.drawRoundRect(badge, radius, radius, borderPaint);
        textPaint.setColor(textColor);
        canvas.drawText(text, start, end, x + pad, y, textPaint);
    }
}
