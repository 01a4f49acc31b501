/*
 * Binds the view fields of LiveRoomActivity to views found by id under a given root view, and
 * clears them again. The constructor looks up each required view by id and expected class and
 * stores it straight into the activity's field; Butterknife's findRequiredViewAsType fails with
 * the quoted field name when a view is missing or has another type. unbind nulls the stored target
 * first and then every bound field, so a second call finds no target and throws.
 */
package com.evlarix.astrolabe.activity;

import com.evlarix.astrolabe.R;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LiveRoomActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and used as the flag that tells whether the
     * bindings are still live.
     */
    private LiveRoomActivity target;

    public LiveRoomActivity_ViewBinding(final LiveRoomActivity target, View view) {
        this.target = target;
        target.videoLayout = Utils.findRequiredViewAsType(view, R.id.videoLayout, "field 'videoLayout'", FrameLayout.class);
        target.ivBg = Utils.findRequiredViewAsType(view, R.id.iv_bg, "field 'ivBg'", ImageView.class);
        target.pager = Utils.findRequiredViewAsType(view, R.id.pager, "field 'pager'", ViewPager.class);
        target.waitLayout = Utils.findRequiredViewAsType(view, R.id.waitLayout, "field 'waitLayout'", LinearLayout.class);
        target.ivLiveBack = Utils.findRequiredViewAsType(view, R.id.iv_liveBack, "field 'ivLiveBack'", ImageView.class);
        target.tvLoad = Utils.findRequiredViewAsType(view, R.id.tv_load, "field 'tvLoad'", TextView.class);
        target.tvErrorBg = Utils.findRequiredViewAsType(view, R.id.tv_error_bg, "field 'tvErrorBg'", TextView.class);
    }

    @Override
    public void unbind() {
        LiveRoomActivity activity = this.target;
        // Guards against a repeated unbind: after the first call the target is null, so a second
        // call throws instead of silently doing nothing.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            activity.videoLayout = null;
            activity.ivBg = null;
            activity.pager = null;
            activity.waitLayout = null;
            activity.ivLiveBack = null;
            activity.tvLoad = null;
            activity.tvErrorBg = null;
        }
    }
}
