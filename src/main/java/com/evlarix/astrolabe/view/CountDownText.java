/*
 * A TextView that draws a rounded rectangle behind its text: a fill, then a stroke border. The
 * corner radius comes from attributes, and the colors and border width can be changed at runtime.
 * onDraw paints the fill and border before super draws the text, so the text stays on top.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evlarix.astrolabe.R;

public class CountDownText extends TextView {
    private Paint backgroundPaint;

    private int borderWidth = 3;
    private Paint borderPaint;
    private int cornerRadius = 15;

    public CountDownText(Context context, AttributeSet attrs) {
        super(context, attrs);

        backgroundPaint = new Paint();
        borderPaint = new Paint();
        // Only this constructor reads the corner radius, from index 0 of the countdownText
        // styleable in pixels. The three-argument constructor keeps 15.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.countdownText);
        cornerRadius = (int) a.getDimension(0, 15);
        a.recycle();
        initPaints();
    }

    public CountDownText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        backgroundPaint = new Paint();
        borderPaint = new Paint();
        initPaints();
    }

    /**
     * The border color comes from a resource. The fill starts transparent, so only the border
     * shows until setBGBackgroundColor is called.
     */
    public void initPaints() {

        borderPaint.setColor(getResources().getColor(2131099801));
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        backgroundPaint.setColor(Color.TRANSPARENT);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // The rectangle covers the whole measured size. A stroke is centered on its path, so half
        // the border width falls outside the view and is clipped.
        RectF rectF = new RectF(0, 0, measuredWidth, measuredHeight);

        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, backgroundPaint);

        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, borderPaint);

        super.onDraw(canvas);
    }

    public void setBGBackgroundColor(int bgBackgroundColor) {
        // -1 means "leave unchanged". Because -1 is the int value of opaque white, that color
        // cannot be set through this method.
        if (bgBackgroundColor == -1) {
            return;
        }

        if (backgroundPaint != null) {
            backgroundPaint.setColor(bgBackgroundColor);
            // postInvalidate lets this be called from any thread.
            postInvalidate();
        }
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == -1) {
            return;
        }

        if (borderPaint != null) {
            borderPaint.setColor(borderColor);
            postInvalidate();
        }
    }

    public void setBorderWidth(int borderWidth) {
        // The width is stored and also applied to the paint, so the next draw uses it.
        this.borderWidth = borderWidth;
        if (borderPaint != null) {
            borderPaint.setStrokeWidth(borderWidth);
            postInvalidate();
        }
    }

}
