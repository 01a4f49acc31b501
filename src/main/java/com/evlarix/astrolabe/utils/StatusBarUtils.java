/*
 * Sets status bar colour and icon style through window flags and the decor view's system UI flags,
 * returning early on versions without each API. The calls can undo one another, because
 * setSystemUiVisibility replaces the whole flag set. So setStatusBarLightMode after initStatusBar
 * drops the under-the-bar layout unless layoutFullscreen is true.
 */
package com.evlarix.astrolabe.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar styling for the screens that draw their own title bar.
 */
public class StatusBarUtils {

    /**
     * Makes the status bar transparent and lets the layout draw under it, so the caller has to
     * keep its title bar below the status bar itself.
     */
    public static void initStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag makes the system draw its own scrim and ignore setStatusBarColor,
        // so it is cleared and the window is told to draw the bar background itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN is what puts content under the bar; LAYOUT_STABLE keeps the reported
        // insets the same whether the bar is shown or hidden.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Dark status bar icons when light is true (API 23 and up); layoutFullscreen keeps the layout
     * drawing under the status bar.
     */
    public static void setStatusBarLightMode(Window window, boolean light, boolean layoutFullscreen) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        int flags = 0;
        if (layoutFullscreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Replaces every flag set earlier, including initStatusBar's; e.g. light true with
        // layoutFullscreen false leaves only LIGHT_STATUS_BAR, and content moves back below the
        // bar.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // colorRes must be a colour resource id, not an ARGB value, because it is resolved through
        // ContextCompat.getColor.
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
