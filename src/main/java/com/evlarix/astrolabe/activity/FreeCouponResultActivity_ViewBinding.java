/*
 * ButterKnife binding for FreeCouponResultActivity. The constructor fills its injected view fields
 * from the given root view, and findRequiredViewAsType throws if a view is missing or has another
 * type. unbind clears those fields, and a second call throws.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;

public class FreeCouponResultActivity_ViewBinding implements Unbinder {
    private FreeCouponResultActivity target;

    public FreeCouponResultActivity_ViewBinding(FreeCouponResultActivity target, View source) {
        this.target = target;

        target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
        // The close-icon ID comes from a different R class than the other fields, so the layout
        // must declare that ID.
        target.ivClose = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.ivResult = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'ivResult'", ImageView.class);
        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
        target.btnAsk = Utils.findRequiredViewAsType(source, R.id.btn_ask, "field 'btnAsk'", Button.class);
    }

    @Override
    public void unbind() {
        FreeCouponResultActivity target = this.target;
        // A cleared target marks the binding as used up; calling unbind twice throws instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are nulled, so the binding no longer keeps
        // the activity reachable.
        this.target = null;

        target.itemLayout = null;
        target.ivClose = null;
        target.ivResult = null;
        target.tvResult = null;
        target.btnAsk = null;
    }
}
