/*
 * Connects the TarotAskActivity view fields to their layout views and clears them again. The
 * constructor looks up each of the thirteen ids under the given root view and casts it to the
 * field's type. unbind sets the same fields to null, so the activity no longer references those
 * views. A binding can be unbound only once.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.evlarix.astrolabe.R;

public class TarotAskActivity_ViewBinding implements Unbinder {
    private TarotAskActivity target;

    /**
     * findRequiredViewAsType raises an error when an id is missing or has another view class. The
     * quoted field description is what that error names.
     */
    public TarotAskActivity_ViewBinding(TarotAskActivity target, View view) {
        this.target = target;
        target.textViewFirst = Utils.findRequiredViewAsType(view, R.id.text_view_first, "field 'textViewFirst'", TextView.class);
        target.textViewSecond = Utils.findRequiredViewAsType(view, R.id.text_view_second, "field 'textViewSecond'", TextView.class);
        target.textViewThird = Utils.findRequiredViewAsType(view, R.id.text_view_third, "field 'textViewThird'", TextView.class);
        target.imageViewFirst = Utils.findRequiredViewAsType(view, R.id.image_view_first, "field 'imageViewFirst'", ImageView.class);
        target.imageViewSecond = Utils.findRequiredViewAsType(view, R.id.image_view_second, "field 'imageViewSecond'", ImageView.class);
        target.imageViewThird = Utils.findRequiredViewAsType(view, R.id.image_view_third, "field 'imageViewThird'", ImageView.class);
        target.editContent = Utils.findRequiredViewAsType(view, R.id.edit_content, "field 'editContent'", EditText.class);
        target.tvAction = Utils.findRequiredViewAsType(view, R.id.tv_action, "field 'tvAction'", TextView.class);
        target.animAction = Utils.findRequiredViewAsType(view, R.id.anim_action, "field 'animAction'", LottieAnimationView.class);
        target.actionLayout = Utils.findRequiredViewAsType(view, R.id.action_layout, "field 'actionLayout'", RelativeLayout.class);
        target.rootLayout = Utils.findRequiredViewAsType(view, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
        target.tvHint = Utils.findRequiredViewAsType(view, R.id.tv_hint, "field 'tvHint'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    }

    @Override
    public void unbind() {
        // target is cleared before the fields, so a second unbind call reaches the null check and
        // throws IllegalStateException rather than clearing again.
        TarotAskActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.textViewFirst = null;
        target.textViewSecond = null;
        target.textViewThird = null;
        target.imageViewFirst = null;
        target.imageViewSecond = null;
        target.imageViewThird = null;
        target.editContent = null;
        target.tvAction = null;
        target.animAction = null;
        target.actionLayout = null;
        target.rootLayout = null;
        target.tvHint = null;
        target.ivBack = null;
    }
}
