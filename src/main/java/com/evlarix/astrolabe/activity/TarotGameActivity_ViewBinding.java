/*
 * Looks up the nine views that TarotGameActivity uses by id in the given root view and stores each
 * one in the field of the same name. unbind nulls those fields and the target again. A missing
 * view, or one of another type, makes the lookup fail with the quoted field name in the error. The
 * ids match the @BindView annotations on TarotGameActivity.
 */
package com.evlarix.astrolabe.activity;

import com.evlarix.astrolabe.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

public class TarotGameActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, so a second unbind throws.
     */
    private TarotGameActivity target;

    /**
     * The lookups run in order, so if one fails, the fields assigned before it stay set on the
     * target.
     */
    public TarotGameActivity_ViewBinding(TarotGameActivity target, View source) {
        super();
        this.target = target;
        target.explainLayout = Utils.findRequiredViewAsType(source, R.id.explainLayout, "field 'explainLayout'", LinearLayout.class);
        target.animCard = Utils.findRequiredViewAsType(source, R.id.anim_card, "field 'animCard'", LottieAnimationView.class);
        target.animAction = Utils.findRequiredViewAsType(source, R.id.anim_action, "field 'animAction'", LottieAnimationView.class);
        target.ivTarot = Utils.findRequiredViewAsType(source, R.id.iv_tarot, "field 'ivTarot'", ImageView.class);
        target.ivAction = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'ivAction'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
        target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", RelativeLayout.class);
        target.cardLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        TarotGameActivity target = this.target;
        if (target != null) {
            // The target is cleared first, which marks the binding as spent before the nine fields
            // are released.
            this.target = null;
            target.explainLayout = null;
            target.animCard = null;
            target.animAction = null;
            target.ivTarot = null;
            target.ivAction = null;
            target.tvTitle = null;
            target.tvExplain = null;
            target.actionLayout = null;
            target.cardLayout = null;
        } else {
            // Reached on any unbind after the first one.
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
