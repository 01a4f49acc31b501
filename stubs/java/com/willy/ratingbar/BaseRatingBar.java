// Stand-in for SimpleRatingBar (com.willy.ratingbar; not served here): only the members this app calls.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A row of stars showing a rating from 0 to numStars in whole steps; a tap or drag sets it. */
public class BaseRatingBar extends View {
    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }

    private static final int FILLED_COLOR = 0xFFFFB400;
    private static final int EMPTY_COLOR = Color.LTGRAY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int numStars = 5;
    private float rating;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getNumStars() {
        return numStars;
    }

    public void setNumStars(int numStars) {
        if (numStars <= 0) {
            return;
        }
        this.numStars = numStars;
        setRating(rating);
        requestLayout();
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        float value = Math.max(0, Math.min(rating, numStars));
        if (value == this.rating) {
            invalidate();
            return;
        }
        this.rating = value;
        invalidate();
        if (listener != null) {
            listener.onRatingChange(this, value);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starSize = (int) (24 * getResources().getDisplayMetrics().density);
        int w = resolveSize(starSize * numStars + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = width / numStars;
        float size = Math.min(cell, height);
        for (int i = 0; i < numStars; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2;
            float cy = getPaddingTop() + height / 2;
            starPath(cx, cy, size / 2);
            paint.setColor(EMPTY_COLOR);
            canvas.drawPath(star, paint);
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(cx - size / 2, cy - size / 2, cx - size / 2 + size * fill, cy + size / 2);
                paint.setColor(FILLED_COLOR);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void starPath(float cx, float cy, float r) {
        star.reset();
        float inner = r * 0.45f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float radius = k % 2 == 0 ? r : inner;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (k == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float width = getWidth() - getPaddingLeft() - getPaddingRight();
                if (width > 0) {
                    float x = event.getX() - getPaddingLeft();
                    setRating((float) Math.ceil(x / (width / numStars)));
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
