/*
 * Assigns SetSexActivity's four view fields by id from the root view and nulls them in unbind. It
 * attaches no listeners, because the activity wires its own. A missing id fails at construction,
 * since every lookup is required.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;

public class SetSexActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, so a second unbind throws IllegalStateException.
     */
    private SetSexActivity target;

    public SetSexActivity_ViewBinding(SetSexActivity target, View view) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvSave = Utils.findRequiredViewAsType(view, R.id.tv_save, "field 'tvSave'", TextView.class);
        target.male = Utils.findRequiredViewAsType(view, R.id.male, "field 'male'", RadioButton.class);
        target.female = Utils.findRequiredViewAsType(view, R.id.female, "field 'female'", RadioButton.class);
    }

    @Override
    public void unbind() {
        SetSexActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so a repeated call fails fast.
        this.target = null;

        target.ivBack = null;
        target.tvSave = null;
        target.male = null;
        target.female = null;
    }
}
