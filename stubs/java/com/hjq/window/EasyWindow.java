// Stand-in for EasyWindow (com.hjq.window; not served here): only the members this app calls.
package com.hjq.window;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/** A small window laid over an activity, for a fixed time. */
public class EasyWindow {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private View contentView;
    private int duration;

    private EasyWindow(Activity activity) {
        this.activity = activity;
        this.windowManager = activity.getWindowManager();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.windowAnimations = android.R.style.Animation_Toast;
    }

    public static EasyWindow with(Activity activity) {
        return new EasyWindow(activity);
    }

    public EasyWindow setContentView(int layoutId) {
        contentView = LayoutInflater.from(activity).inflate(layoutId, null);
        return this;
    }

    public EasyWindow setGravity(int gravity) {
        params.gravity = gravity;
        return this;
    }

    /** Sets the text of the content view's android.R.id.message view. */
    public EasyWindow setText(CharSequence text) {
        View view = contentView == null ? null : contentView.findViewById(android.R.id.message);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    /** Closes the window after this many milliseconds (0: stays until the activity goes). */
    public EasyWindow setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public EasyWindow setAnimStyle(int style) {
        params.windowAnimations = style;
        return this;
    }

    public void show() {
        if (contentView == null || activity.isFinishing()) {
            return;
        }
        windowManager.addView(contentView, params);
        if (duration > 0) {
            HANDLER.postDelayed(this::cancel, duration);
        }
    }

    private void cancel() {
        if (contentView.isAttachedToWindow()) {
            windowManager.removeViewImmediate(contentView);
        }
    }
}
