/*
 * Draws three faint concentric rings and, once startScan runs, a rotating disc shaded by a sweep
 * gradient. The animator turns angle from 0 to 360 every two seconds and invalidates on each
 * update, so onDraw rotates the canvas by the current angle. onSizeChanged keeps the gradient
 * centred on the view. Detaching from the window cancels the animator, and no sweep is drawn after
 * that until startScan is called again.
 */
package com.evlarix.astrolabe.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Radar-style ring behind the caller's avatar: faint circles with a sweep that turns once every
 * two seconds after startScan.
 */
public class RadarView extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle = 0f;
    private ValueAnimator animator;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        // Translucent white, at alpha 80 of 255.
        circlePaint.setColor(Color.argb(80, 255, 255, 255));
        sweepPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Starts the endless sweep; a second call restarts it.
     */
    public void startScan() {
        if (animator != null) {
            // Cancelling first means only one animator exists, so repeated calls don't stack
            // update listeners.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs around the centre from transparent to translucent white. It is rebuilt
        // on every size change so it stays centred.
        sweepPaint.setShader(new SweepGradient(w / 2f, h / 2f,
                new int[]{Color.TRANSPARENT, Color.argb(120, 255, 255, 255)}, null));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        for (int i = 1; i <= 3; i++) {
            // Each ring's radius is a third, two thirds or all of the largest radius, less the
            // stroke width, so the outer ring stays inside the view: a 300px square at 1px stroke
            // gives 49, 99 and 149.
            canvas.drawCircle(cx, cy, radius * i / 3f - circlePaint.getStrokeWidth(), circlePaint);
        }
        // The sweep is drawn only while an animator exists, that is, from startScan until the view
        // is detached.
        if (animator != null) {
            canvas.save();
            canvas.rotate(angle, cx, cy);
            canvas.drawCircle(cx, cy, radius, sweepPaint);
            canvas.restore();
        }
    }
}
