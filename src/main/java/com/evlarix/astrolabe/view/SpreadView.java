/*
 * An animator drives progress from 0 to 1 every 2.4 seconds. onDraw paints three white discs whose
 * radius grows with their phase and whose alpha falls to zero, so each disc expands and fades
 * before starting again. Nothing is drawn without an animator, so stopSpread, which also runs on
 * detach, clears the view.
 */
package com.evlarix.astrolabe.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Rings that spread out from the centre and fade, as a pulse around an avatar, between
 * startSpread and stopSpread.
 */
public class SpreadView extends View {

    private static final int RINGS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress = 0f;
    private ValueAnimator animator;

    public SpreadView(Context context) {
        this(context, null);
    }

    public SpreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    public void startSpread() {
        // Stopping first means only one animator ever runs.
        stopSpread();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2400);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopSpread() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Redraws so that the rings disappear at once.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpread();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        for (int i = 0; i < RINGS; i++) {
            // Each ring is a third of a cycle behind the previous one.
            float phase = (progress + (float) i / RINGS) % 1f;
            // Alpha falls from 120 to 0 as a ring grows: phase 0.25 gives alpha 90 and a radius of
            // a quarter of maxRadius.
            paint.setAlpha((int) (120 * (1f - phase)));
            canvas.drawCircle(cx, cy, maxRadius * phase, paint);
        }
    }
}
