/*
 * Binds the views of the TarotDisabuseActivity layout into the activity's fields, and clears them
 * again. The constructor looks up each of the 26 views by id in the given root view and assigns it
 * to the field of the same name on the target. The quoted description passed with each lookup goes
 * into the error that Utils.findRequiredViewAsType raises when a view is missing or has another
 * type. unbind nulls the same 26 fields and the stored target, so it works once per binding; a
 * second call throws IllegalStateException.
 */
package com.evlarix.astrolabe.activity;

import com.evlarix.astrolabe.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

public class TarotDisabuseActivity_ViewBinding implements Unbinder {

    /**
     * Holds the activity from construction until unbind. unbind sets it back to null, and that
     * null is how it detects a repeat call.
     */
    private TarotDisabuseActivity target;

    /**
     * source must contain every listed id. The lookups run in order, so a failure partway through
     * leaves the fields assigned before it already set on the target.
     */
    public TarotDisabuseActivity_ViewBinding(TarotDisabuseActivity target, View source) {
        super();
        this.target = target;
        // Both Lottie views are stored as plain references here. No animation is loaded or
        // started.
        target.animCard = Utils.findRequiredViewAsType(source, R.id.anim_card, "field 'animCard'", LottieAnimationView.class);
        target.animAction = Utils.findRequiredViewAsType(source, R.id.anim_action, "field 'animAction'", LottieAnimationView.class);
        target.ivTarot = Utils.findRequiredViewAsType(source, R.id.iv_tarot, "field 'ivTarot'", ImageView.class);
        target.ivAction = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'ivAction'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rlDescribe = Utils.findRequiredViewAsType(source, R.id.rl_describe, "field 'rlDescribe'", RelativeLayout.class);
        target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
        target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", RelativeLayout.class);
        target.cardLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'", RelativeLayout.class);
        target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
        target.resultLayout = Utils.findRequiredViewAsType(source, R.id.resultLayout, "field 'resultLayout'", LinearLayout.class);
        target.cardPosition1 = Utils.findRequiredViewAsType(source, R.id.cardPosition1, "field 'cardPosition1'", RelativeLayout.class);
        target.cardPosition2 = Utils.findRequiredViewAsType(source, R.id.cardPosition2, "field 'cardPosition2'", RelativeLayout.class);
        target.cardPosition3 = Utils.findRequiredViewAsType(source, R.id.cardPosition3, "field 'cardPosition3'", RelativeLayout.class);
        target.tvCardName1 = Utils.findRequiredViewAsType(source, R.id.tv_cardName1, "field 'tvCardName1'", TextView.class);
        target.tvCardName2 = Utils.findRequiredViewAsType(source, R.id.tv_cardName2, "field 'tvCardName2'", TextView.class);
        target.tvCardName3 = Utils.findRequiredViewAsType(source, R.id.tv_cardName3, "field 'tvCardName3'", TextView.class);
        target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", ImageView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvChat = Utils.findRequiredViewAsType(source, R.id.tv_chat, "field 'tvChat'", TextView.class);
        // Only the RecyclerView reference is stored; no adapter or layout manager is attached
        // here.
        target.listCard = Utils.findRequiredViewAsType(source, R.id.list_card, "field 'listCard'", RecyclerView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        target.ivPosition1 = Utils.findRequiredViewAsType(source, R.id.ivPosition1, "field 'ivPosition1'", ImageView.class);
        target.ivPosition2 = Utils.findRequiredViewAsType(source, R.id.ivPosition2, "field 'ivPosition2'", ImageView.class);
        target.ivPosition3 = Utils.findRequiredViewAsType(source, R.id.ivPosition3, "field 'ivPosition3'", ImageView.class);
        target.tvDisable = Utils.findRequiredViewAsType(source, R.id.tv_disable, "field 'tvDisable'", TextView.class);
    }

    @Override
    public void unbind() {
        // Reads the field into a local so the field can be cleared first and the fields below are
        // still reached through the local.
        TarotDisabuseActivity target = this.target;
        if (target != null) {
            // Clearing the field first marks the binding as spent. The activity then stops holding
            // any of the views through these fields.
            this.target = null;
            target.animCard = null;
            target.animAction = null;
            target.ivTarot = null;
            target.ivAction = null;
            target.tvTitle = null;
            target.rlDescribe = null;
            target.tvExplain = null;
            target.actionLayout = null;
            target.cardLayout = null;
            target.tvAction = null;
            target.resultLayout = null;
            target.cardPosition1 = null;
            target.cardPosition2 = null;
            target.cardPosition3 = null;
            target.tvCardName1 = null;
            target.tvCardName2 = null;
            target.tvCardName3 = null;
            target.card = null;
            target.ivBack = null;
            target.tvChat = null;
            target.listCard = null;
            target.tvConfirm = null;
            target.ivPosition1 = null;
            target.ivPosition2 = null;
            target.ivPosition3 = null;
            target.tvDisable = null;
        } else {
            // Reached on any unbind after the first, because the first call left the target field
            // null.
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
