/*
 * Assigns SetNameActivity's view fields by id from the root view when it is constructed, and nulls
 * them in unbind. No listeners are attached here, because the activity sets its own click lambdas
 * in initViews. Each lookup is required, so a layout lacking any of these ids fails as soon as
 * binding starts.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;

public class SetNameActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind; calling unbind again then throws IllegalStateException.
     */
    private SetNameActivity target;

    public SetNameActivity_ViewBinding(SetNameActivity target, View view) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvSave = Utils.findRequiredViewAsType(view, R.id.tv_save, "field 'tvSave'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(view, R.id.tv_info, "field 'tvInfo'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
        target.etName = Utils.findRequiredViewAsType(view, R.id.et_name, "field 'etName'", EditText.class);
        target.infoLayout = Utils.findRequiredViewAsType(view, R.id.info_layout, "field 'infoLayout'", LinearLayout.class);
        target.ivCertifyState = Utils.findRequiredViewAsType(view, R.id.iv_certify_state, "field 'ivCertifyState'", ImageView.class);
        // This id is written as tvRandom, matching the @BindView in the activity, while the other
        // ids here use underscores.
        target.tvRandom = Utils.findRequiredViewAsType(view, R.id.tvRandom, "field 'tvRandom'", TextView.class);
    }

    @Override
    public void unbind() {
        SetNameActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are nulled so a repeated call fails fast.
        this.target = null;

        target.ivBack = null;
        target.tvTitle = null;
        target.tvSave = null;
        target.tvInfo = null;
        target.tvName = null;
        target.etName = null;
        target.infoLayout = null;
        target.ivCertifyState = null;
        target.tvRandom = null;
    }
}
