/*
 * Draws a column of labels around a fractional position and moves that position in three modes: a
 * finger drag (moveBy from onTouchEvent), a fling (a Scroller stepped in computeScroll) and a
 * settle (a 150 ms ValueAnimator to a whole row). Drags and flings end in settleTo, whose end
 * callback wraps the row into range, updates currentItem through select and calls
 * onScrollFinished. stopMotion cuts any mode short. Listeners hear only real index changes. A
 * cyclic wheel wraps rows modulo the label count; otherwise position is clamped to the first and
 * last rows.
 */
package com.evlarix.astrolabe.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Vertical wheel of text rows. The row under the centre line is the selected one; dragging or
 * flinging turns the wheel and it always comes to rest on a whole row. Subclasses supply the rows
 * through setLabels.
 */
public class WheelWidget extends View {

    /**
     * select notifies these with the old and new index; it iterates a copy, so a listener may add
     * another listener during the call.
     */
    private final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    /**
     * A finger must move more than this from downY before the gesture counts as a drag; smaller
     * moves end as a tap.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private String[] labels = new String[0];
    private int visibleItems = 5;
    private boolean cyclic = false;
    /**
     * Pixels added to the text height, so one row is the text height plus this gap.
     */
    private int verticalSpace;
    private int currentItem = 0;
    // Wheel position in rows; equals currentItem whenever the wheel is at rest.
    private float position = 0f;
    private VelocityTracker velocityTracker;
    private float lastY;
    private float downY;
    /**
     * dragging, flinging and a non-null settleAnimator are the three motion states that
     * isScrolling reports.
     */
    private boolean dragging;
    private boolean flinging;
    /**
     * Scroller y at the previous frame; computeScroll passes the difference to moveBy as pixels.
     */
    private int lastFlingY;
    private ValueAnimator settleAnimator;

    public WheelWidget(Context context) {
        this(context, null);
    }

    public WheelWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(density);
        // The row gap defaults to 16dp, which is 32 px on a density-2 screen.
        verticalSpace = (int) (16 * density);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setVisibleItems(int count) {
        // At least one row, because onMeasure multiplies the row height by this count.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * Text size in pixels.
     */
    public void setItemTextSize(int size) {
        textPaint.setTextSize(size);
        // Relayout is needed because itemHeight is derived from the font metrics of this paint.
        requestLayout();
        invalidate();
    }

    /**
     * Extra space in pixels between the text of two rows.
     */
    protected void setVerticalSpace(int space) {
        verticalSpace = space;
        requestLayout();
        invalidate();
    }

    protected void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public boolean isScrolling() {
        return dragging || flinging || settleAnimator != null;
    }

    /**
     * Moves the wheel to the row at once; out-of-range indexes are clamped to the rows.
     */
    public void setCurrentItem(int index) {
        // Any drag, fling or settle stops first, so it cannot overwrite the new position
        // afterwards.
        stopMotion();
        if (labels.length == 0) {
            position = 0;
            currentItem = 0;
            invalidate();
            return;
        }
        // For example, index 9 with 5 labels selects 4, and -2 selects 0.
        int target = Math.max(0, Math.min(index, labels.length - 1));
        position = target;
        select(target);
        invalidate();
    }

    /**
     * Replaces the rows and selects the given row.
     */
    protected void setLabels(String[] newLabels, int selected) {
        labels = newLabels == null ? new String[0] : newLabels;
        requestLayout();
        // Passing through setCurrentItem clamps selected to the new count. An empty array resets
        // to row 0 without notifying listeners.
        setCurrentItem(selected);
    }

    private void select(int index) {
        int old = currentItem;
        currentItem = index;
        if (old != index) {
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /**
     * Called when the wheel comes to rest after the user turned it.
     */
    protected void onScrollFinished(int index) {
    }

    private int itemHeight() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // For example, ascent -15 and descent 4 give ceil(19) = 19, plus a 32 px gap, for 51 px
        // per row.
        return (int) Math.ceil(metrics.descent - metrics.ascent) + verticalSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String label : labels) {
            if (label != null) {
                widest = Math.max(widest, textPaint.measureText(label));
            }
        }
        // The widest non-null label sets the wanted width; resolveSize gives way to an exact or
        // smaller parent spec.
        int width = resolveSize((int) widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // Wants exactly visibleItems whole rows, so 5 rows of 51 px plus padding.
        int height = resolveSize(itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = labels.length;
        if (count == 0) {
            return;
        }
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // Two lines one row-height apart frame the centre row as the selection window.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Shifting by half of ascent plus descent centres the glyphs vertically on y.
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        // One extra row past each edge keeps partly visible rows drawn. With 5 visible rows and
        // position 2.4, half is 3, so rows -1 to 6 are tried.
        int half = visibleItems / 2 + 1;
        int first = (int) Math.floor(position) - half;
        int last = (int) Math.ceil(position) + half;
        for (int row = first; row <= last; row++) {
            int index = row;
            if (cyclic) {
                // The double modulo keeps negative rows in range: row -1 of 7 labels maps to 6.
                index = ((row % count) + count) % count;
            } else if (row < 0 || row >= count) {
                continue;
            }
            float distance = Math.abs(row - position);
            // Uses the fractional offset, so at position 2.4 row 2 is drawn 0.4 rows above the
            // centre.
            float y = centerY + (row - position) * itemHeight;
            // Fades with distance down to a 25% floor. With half = 3, a distance of 1 gives 255 ×
            // (1 − 1/3.5) ≈ 182.
            int alpha = (int) (255 * Math.max(0.25f, 1f - distance / (half + 0.5f)));
            // Only the row within half a row of the centre gets the darker colour. setAlpha must
            // come after setColor, which replaces the alpha as well.
            textPaint.setColor(distance < 0.5f ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            textPaint.setAlpha(alpha);
            String label = labels[index];
            if (label != null) {
                canvas.drawText(label, centerX, y + baseline, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || labels.length == 0) {
            // Returning false on an empty or disabled wheel leaves the touch to other views.
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch halts a running fling or settle, so the finger takes over from the
                // current position.
                stopMotion();
                lastY = event.getY();
                downY = lastY;
                // Stops a scrolling parent from taking the gesture over.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The slop is measured from downY, not from the last event, so many tiny moves
                // still add up to a drag.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger up by 10 px gives +10, which turns the wheel forward by 10
                    // / itemHeight rows.
                    moveBy(lastY - event.getY());
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pixels per second, capped at the system maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Only an ACTION_UP without a drag is a tap; a cancel without a drag falls through
                // and usually settles on the nearest row.
                if (!dragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap above or below the centre row turns the wheel to the tapped row.
                    float rows = (event.getY() - getHeight() / 2f) / itemHeight();
                    dragging = false;
                    // A tap 102 px below the centre with 51 px rows gives rows = 2, so the wheel
                    // settles two rows on.
                    settleTo(Math.round(position + rows));
                    performClick();
                    return true;
                }
                dragging = false;
                if (Math.abs(velocity) > minFlingVelocity) {
                    flinging = true;
                    lastFlingY = 0;
                    // The velocity is negated because a downward finger moves the wheel backwards.
                    // The ±100000 px bounds only limit the Scroller; moveBy enforces the wheel's
                    // ends.
                    scroller.fling(0, 0, 0, (int) -velocity, 0, 0, -100000, 100000);
                    // Schedules the next frame, where computeScroll runs.
                    postInvalidateOnAnimation();
                } else {
                    settleTo(Math.round(position));
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void computeScroll() {
        if (!flinging) {
            return;
        }
        // Each frame feeds the Scroller's pixel change to moveBy. Hitting an end of a non-cyclic
        // wheel finishes the fling early; either way the wheel then settles on the nearest row.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            boolean stopped = moveBy(y - lastFlingY);
            lastFlingY = y;
            if (stopped) {
                scroller.forceFinished(true);
            } else {
                postInvalidateOnAnimation();
                return;
            }
        }
        flinging = false;
        settleTo(Math.round(position));
    }

    /**
     * Turns the wheel by the given pixels; returns true when a non-cyclic wheel hit an end.
     */
    private boolean moveBy(float pixels) {
        // Position is in rows, so 51 px with 51 px rows moves exactly one row.
        position += pixels / itemHeight();
        boolean stopped = false;
        if (!cyclic) {
            // Clamping at the ends makes moveBy report a stop, which computeScroll uses to end a
            // fling.
            if (position < 0) {
                position = 0;
                stopped = true;
            } else if (position > labels.length - 1) {
                position = labels.length - 1;
                stopped = true;
            }
        }
        invalidate();
        return stopped;
    }

    private void settleTo(int row) {
        if (!cyclic) {
            // Only non-cyclic targets are clamped. A cyclic target may lie past the ends so the
            // animation keeps turning the same way, for example from 6.8 to 7 with 7 labels.
            row = Math.max(0, Math.min(row, labels.length - 1));
        }
        final int target = row;
        settleAnimator = ValueAnimator.ofFloat(position, target);
        settleAnimator.setDuration(150);
        settleAnimator.addUpdateListener(animation -> {
            position = (float) animation.getAnimatedValue();
            invalidate();
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator also runs onAnimationEnd after a cancel; this flag makes that call
            // skip selection.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared first, so isScrolling already reads false when listeners and
                // onScrollFinished run.
                settleAnimator = null;
                if (cancelled) {
                    return;
                }
                int count = labels.length;
                // Folds the target back into range: target 7 with 7 labels gives 0, and -1 gives
                // 6.
                int index = ((target % count) + count) % count;
                position = index;
                select(index);
                invalidate();
                onScrollFinished(index);
            }
        });
        settleAnimator.start();
    }

    private void stopMotion() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        flinging = false;
        dragging = false;
        if (settleAnimator != null) {
            // Cleared before cancel. The cancelled animator's end callback skips selection, so the
            // snap to a row is done here instead.
            ValueAnimator animator = settleAnimator;
            settleAnimator = null;
            animator.cancel();
            int count = labels.length;
            if (count > 0) {
                // Only a running settle is snapped here, rounding and wrapping like the settle's
                // end: position 7.4 with 7 rows gives 0. A stopped drag or fling keeps its
                // fractional position.
                int index = ((Math.round(position) % count) + count) % count;
                position = index;
                select(index);
            }
        }
    }
}
