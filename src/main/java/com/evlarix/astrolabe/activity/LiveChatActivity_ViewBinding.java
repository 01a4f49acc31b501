/*
 * Binds the three view fields of LiveChatActivity from a source view by id and nulls them again on
 * unbind. The findRequired helpers throw if an id is missing or has the wrong type, and the
 * message names the field. Because target is cleared, a second unbind throws.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;

public class LiveChatActivity_ViewBinding implements Unbinder {
    private LiveChatActivity target;

    public LiveChatActivity_ViewBinding(LiveChatActivity target, View source) {
        this.target = target;

        target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
        target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", TextView.class);
        target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    }

    @Override
    public void unbind() {
        LiveChatActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bg = null;
        target.tvSend = null;
        target.etInput = null;
    }
}
