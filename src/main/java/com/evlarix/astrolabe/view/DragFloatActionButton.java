/*
 * Turns the button's touch stream into either a drag or an ordinary click. ACTION_DOWN records the
 * finger's raw screen position and the button's own x and y. Once the finger has moved further
 * than the system touch slop, each later move shifts the button by the finger's travel, kept
 * inside the parent. After a drag, UP or CANCEL animates the button to an edge and consumes the
 * event, so the superclass never sees that release and no click fires. Without a drag, every event
 * falls through to the superclass.
 */
package com.evlarix.astrolabe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Floating button the user can drag around its parent. On release it snaps to the nearer side;
 * a touch that did not move counts as a click.
 */
public class DragFloatActionButton extends FloatingActionButton {

    /**
     * Scaled touch slop in pixels; the finger must travel further than this before a touch becomes
     * a drag.
     */
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragging;

    public DragFloatActionButton(Context context) {
        this(context, null);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, com.google.android.material.R.attr.floatingActionButtonStyle);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View parent = (View) getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view itself moves during the drag,
                // so view-relative coordinates would shift under the finger.
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging && parent != null) {
                    // The upper bound is parent width minus own width, e.g. 1080 and 168 give a
                    // range of 0 to 912. If the button is wider than the parent, that bound is
                    // negative and clamp returns 0.
                    setX(clamp(startX + dx, 0, parent.getWidth() - getWidth()));
                    setY(clamp(startY + dy, 0, parent.getHeight() - getHeight()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (parent != null) {
                        // Snaps by the button's centre. With a 1080 parent and a 168 button at x
                        // 400, the centre is 484, which is below 540, so the target is 0.
                        float target = getX() + getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
                        animate().x(target).setDuration(200).start();
                    }
                    // Pressed state is cleared without a click.
                    setPressed(false);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
