/*
 * Fills the fragment's three bound fields from the inflated view by id, and clears them again on
 * unbind.
 */
package com.evlarix.astrolabe.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;

public class LiveBarrageFragment_ViewBinding implements Unbinder {
    private LiveBarrageFragment target;

    public LiveBarrageFragment_ViewBinding(LiveBarrageFragment target, View source) {
        this.target = target;

        // Throws if a required id is missing or the view has the wrong type.
        target.tvBg = Utils.findRequiredViewAsType(source, R.id.tv_bg, "field 'tvBg'", TextView.class);
        target.tvSwitch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'tvSwitch'", TextView.class);
        target.rlActionRight = Utils.findRequiredViewAsType(source, R.id.rl_action_right, "field 'rlActionRight'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        LiveBarrageFragment target = this.target;
        // target is set to null before the fields are cleared, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBg = null;
        target.tvSwitch = null;
        target.rlActionRight = null;
    }
}
