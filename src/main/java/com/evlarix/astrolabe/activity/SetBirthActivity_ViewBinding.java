/*
 * Assigns SetBirthActivity's view fields by id from the root view when it is constructed, and
 * nulls them again in unbind. It attaches no click listeners, because the activity wires its own
 * in bindListeners. A layout that lacks any of these ids fails at construction, since every lookup
 * is required.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;

/**
 * Binds SetBirthActivity's seven views. The time label's id must match the one onClick
 * compares against.
 */
public class SetBirthActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind; a second unbind then throws IllegalStateException.
     */
    private SetBirthActivity target;

    public SetBirthActivity_ViewBinding(SetBirthActivity target, View view) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvSave = Utils.findRequiredViewAsType(view, R.id.tv_save, "field 'tvSave'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(view, R.id.tv_info, "field 'tvInfo'", TextView.class);
        // The field name differs from the id: tvBirth is bound to tv_birth_date, the id that
        // onClick uses to open the date picker.
        target.tvBirth = Utils.findRequiredViewAsType(view, R.id.tv_birth_date, "field 'tvBirth'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.ageLayout = Utils.findRequiredViewAsType(view, R.id.age_layout, "field 'ageLayout'", LinearLayout.class);
        target.ageToggle = Utils.findRequiredViewAsType(view, R.id.age_toggle, "field 'ageToggle'", ToggleButton.class);
    }

    @Override
    public void unbind() {
        SetBirthActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so a repeated call fails fast instead of nulling the fields
        // twice.
        this.target = null;

        target.ivBack = null;
        target.tvSave = null;
        target.tvInfo = null;
        target.tvBirth = null;
        target.tvTime = null;
        target.ageLayout = null;
        target.ageToggle = null;
    }
}
