/*
 * The layout asks getSize for the width and later calls draw at the same x. Both derive the
 * padding and the bold-or-plain text paint from the paint they are given, so the two agree.
 * drawBadge lets a subclass paint the badge and pick the text colour.
 */
package com.evlarix.astrolabe.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text on a rounded badge that a subclass paints; the badge is padded by 0.4 of
 * the text size. setStyled(true) makes the text bold.
 */
abstract class BadgeSpan extends ReplacementSpan {

    private boolean styled;

    public void setStyled(boolean styled) {
        this.styled = styled;
    }

    private float padding(Paint paint) {
        return paint.getTextSize() * 0.4f;
    }

    private Paint textPaint(Paint paint) {
        // Works on a copy, so the bold typeface and the badge's text colour stay out of the paint
        // the layout passed in.
        Paint textPaint = new Paint(paint);
        if (styled) {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return textPaint;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Reports one padding more than the badge is wide, which leaves a gap after it: at text
        // size 40 the padding is 16, so 60 px of text gives a 92 px badge and a width of 108.
        return (int) (textPaint(paint).measureText(text, start, end) + 2 * padding(paint) + padding(paint));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint textPaint = textPaint(paint);
        float pad = padding(paint);
        float width = textPaint.measureText(text, start, end) + 2 * pad;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The badge spans from half a padding above the ascent to half a padding below the
        // descent, measured from the baseline y.
        textPaint.setColor(drawBadge(canvas, paint, x, y + metrics.ascent - pad / 2, x + width, y + metrics.descent + pad / 2));
        canvas.drawText(text, start, end, x + pad, y, textPaint);
    }

    /**
     * Paints the badge within left, top, right and bottom and returns the colour of the text on it.
     */
    abstract int drawBadge(Canvas canvas, Paint paint, float left, float top, float right, float bottom);
}
