package com.evlarix.astrolabe.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text in white on a rounded badge filled with a left-to-right gradient from
 * startColor to endColor. setStyled(true) makes the text bold.
 */
public class GradientSpan extends ReplacementSpan {

    private final int startColor;
    private final int endColor;
    private boolean styled;

    public GradientSpan(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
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
        RectF badge = new RectF(x, y + metrics.ascent - pad / 2, x + width, y + metrics.descent + pad / 2);
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setShader(new LinearGradient(badge.left, 0, badge.right, 0, startColor, endColor, Shader.TileMode.CLAMP));
        float radius = badge.height() / 2;
        canvas.drawRoundRect(badge, radius, radius, bgPaint);
        textPaint.setColor(Color.WHITE);
        canvas.drawText(text, start, end, x + pad, y, textPaint);
    }
}
