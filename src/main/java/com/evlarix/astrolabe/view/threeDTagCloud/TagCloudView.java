/*
 * Arranges the adapter's tag views on a turning sphere. setAdapter spreads one unit-sphere point
 * per tag and adds the tag views in the same order. A frame runnable, posted while the view is
 * attached, turns all points every 16 ms and calls updateAll. updateAll maps each point to a
 * translation, a scale and an elevation, and hands the tag's depth to the adapter. Touch handling
 * takes over a drag once it passes 10 dp. The drag turns the points directly and sets the spin the
 * frame loop keeps applying, and the shared onTouch flag pauses that loop meanwhile.
 */
package com.evlarix.astrolabe.view.threeDTagCloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tags spread evenly over a sphere that turns in 3D. While auto-scroll is on and the cloud is not
 * touched, every frame turns the sphere by mAngleX degrees about the horizontal axis and mAngleY
 * degrees about the vertical axis; with manual scroll on, a drag turns it too.
 */
public class TagCloudView extends ViewGroup {

    public static final int MODE_DISABLE = 0;
    public static final int MODE_DECELERATE = 1;
    public static final int MODE_UNIFORM = 2;
    /**
     * About 62 frames a second (1000 / 16).
     */
    private static final long FRAME_MS = 16;

    private BaseTagCloudAdapter adapter;
    // Unit-sphere coordinates of each tag.
    private float[][] points = new float[0][];
    /**
     * Degrees per frame. The default 0.5, at about 62 frames a second, turns the sphere about 31
     * degrees a second on each axis.
     */
    private float mAngleX = 0.5f;
    private float mAngleY = 0.5f;
    private int autoScrollMode = MODE_UNIFORM;
    private boolean manualScroll = true;
    /**
     * Shared by the frame loop and the touch handlers; while it is true the loop skips turning.
     */
    private boolean onTouch = false;
    private float lastX;
    private float lastY;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Any mode other than MODE_DISABLE turns the sphere by the same per-frame angles.
            if (autoScrollMode != MODE_DISABLE && !onTouch) {
                rotate(mAngleX, mAngleY);
                updateAll();
            }
            // Reposts itself even when nothing turned, so the loop lives until
            // onDetachedFromWindow removes it.
            postDelayed(this, FRAME_MS);
        }
    };

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCloudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
    }

    public void setAdapter(BaseTagCloudAdapter adapter) {
        this.adapter = adapter;
        // The old tag views go and the points are rebuilt from scratch, so any earlier rotation is
        // lost.
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        points = new float[count][];
        for (int i = 0; i < count; i++) {
            // Fibonacci lattice: evenly spaced heights, the angle turning by the golden angle.
            float y = count == 1 ? 0 : 1 - 2f * i / (count - 1);
            // Radius of the circle at that height, which gives the point length 1; it is 0 at the
            // poles.
            float r = (float) Math.sqrt(1 - y * y);
            // The golden angle, about 2.4 radians or 137.5 degrees, keeps points that are next to
            // each other in index from lining up.
            double theta = Math.PI * (3 - Math.sqrt(5)) * i;
            points[i] = new float[]{(float) (Math.cos(theta) * r), y, (float) (Math.sin(theta) * r)};
            // The adapter cannot be null here, because count is 0 without one.
            addView(adapter.createTagView(getContext(), i, this));
        }
        // Layout centres the new children and then calls updateAll to place them.
        requestLayout();
    }

    public void setAutoScrollMode(int mode) {
        this.autoScrollMode = mode;
    }

    public void setManualScroll(boolean manualScroll) {
        this.manualScroll = manualScroll;
    }

    public void setOnTouch(boolean onTouch) {
        this.onTouch = onTouch;
    }

    public float getmAngleX() {
        return mAngleX;
    }

    public void setmAngleX(float angleX) {
        this.mAngleX = angleX;
    }

    public float getmAngleY() {
        return mAngleY;
    }

    public void setmAngleY(float angleY) {
        this.mAngleY = angleY;
    }

    /**
     * Places every tag at its current point on the sphere and lets the adapter restyle it.
     */
    public void updateAll() {
        int width = getWidth();
        int height = getHeight();
        // Before the first layout the size is zero and no radius can be worked out, so the tags
        // stay where they are.
        if (width == 0 || height == 0) {
            return;
        }
        // 80% of half the shorter side; e.g. a 1000 by 600 view gives 240 px.
        float radius = Math.min(width, height) / 2f * 0.8f;
        // Both bounds are checked so that differing counts of children and points cannot index
        // past either.
        for (int i = 0; i < getChildCount() && i < points.length; i++) {
            View child = getChildAt(i);
            float[] p = points[i];
            // z is 1 at the front and -1 at the back.
            float scale = 0.6f + 0.4f * (p[2] + 1) / 2;
            child.setTranslationX(p[0] * radius);
            child.setTranslationY(p[1] * radius);
            child.setScaleX(scale);
            child.setScaleY(scale);
            // A Z from -1 to 1 makes the ViewGroup draw front tags over back ones.
            child.setTranslationZ(p[2]);
            if (adapter != null) {
                // (1 - z) / 2 gives 0 at z = 1 and 1 at z = -1, which is the range the adapter
                // expects.
                adapter.applyScrollEffect(child, i, (1 - p[2]) / 2);
            }
        }
    }

    /**
     * Turns every point in place: first about the x axis by degreesX, then about the y axis by
     * degreesY using the already turned z. Turns therefore add up across frames, and points keep
     * length 1 apart from float rounding. Positive degreesX moves front points up the screen, and
     * positive degreesY moves them right.
     */
    private void rotate(float degreesX, float degreesY) {
        double ax = Math.toRadians(degreesX);
        double ay = Math.toRadians(degreesY);
        float sinX = (float) Math.sin(ax);
        float cosX = (float) Math.cos(ax);
        float sinY = (float) Math.sin(ay);
        float cosY = (float) Math.cos(ay);
        for (float[] p : points) {
            float y1 = p[1] * cosX - p[2] * sinX;
            float z1 = p[1] * sinX + p[2] * cosX;
            float x2 = p[0] * cosY + z1 * sinY;
            float z2 = -p[0] * sinY + z1 * cosY;
            p[0] = x2;
            p[1] = y1;
            p[2] = z2;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with no limit, so each gets the size it wants.
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The cloud's own size comes from the parent's spec, not from its children.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerX = (r - l) / 2;
        int centerY = (b - t) / 2;
        // Every child is laid out centred; updateAll then moves it by translation only.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(centerX - w / 2, centerY - h / 2, centerX - w / 2 + w, centerY - h / 2 + h);
        }
        // Runs after layout, when the size needed for the radius is known.
        updateAll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first keeps a single copy of the loop queued if the view is attached again.
        removeCallbacks(frame);
        post(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting loop once the view leaves the window.
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!manualScroll) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down is only recorded and not taken, so a tap still reaches the tag under it.
            lastX = ev.getX();
            lastY = ev.getY();
            return false;
        }
        // A move farther than 10 dp from the down point (e.g. 30 px at density 3) takes the
        // gesture from the child; later events then come to onTouchEvent.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(ev.getX() - lastX, ev.getY() - lastY) > 10 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!manualScroll) {
            return false;
        }
        switch (event.getActionMasked()) {
            // Reached when no child took the down, such as a touch between tags. Returning true
            // keeps the following events coming here.
            case MotionEvent.ACTION_DOWN:
                onTouch = true;
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Also set here because an intercepted drag never delivers its down to this
                // method. The first delta is then measured from the point saved during
                // interception.
                onTouch = true;
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                // A drag sets the spin: its direction and speed carry on after release.
                mAngleX = -dy / 10f;
                mAngleY = dx / 10f;
                rotate(mAngleX, mAngleY);
                updateAll();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lets the frame loop resume turning.
                onTouch = false;
                return true;
            default:
                return true;
        }
    }
}
