package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

public class TarotGameActivity_ViewBinding implements Unbinder {
    private TarotGameActivity target;

    public TarotGameActivity_ViewBinding(TarotGameActivity target, View source) {
        super();
        this.target = target;
        target.explainLayout = Utils.findRequiredViewAsType(source, 2131296700, "field 'explainLayout'", LinearLayout.class);
        target.animCard = Utils.findRequiredViewAsType(source, 2131296375, "field 'animCard'", LottieAnimationView.class);
        target.animAction = Utils.findRequiredViewAsType(source, 2131296374, "field 'animAction'", LottieAnimationView.class);
        target.ivTarot = Utils.findRequiredViewAsType(source, 2131297022, "field 'ivTarot'", ImageView.class);
        target.ivAction = Utils.findRequiredViewAsType(source, 2131296961, "field 'ivAction'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, 2131298131, "field 'tvTitle'", TextView.class);
        target.tvExplain = Utils.findRequiredViewAsType(source, 2131297993, "field 'tvExplain'", TextView.class);
        target.actionLayout = Utils.findRequiredViewAsType(source, 2131296334, "field 'actionLayout'", RelativeLayout.class);
        target.cardLayout = Utils.findRequiredViewAsType(source, 2131296485, "field 'cardLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        TarotGameActivity target = this.target;
        // target is cleared before the fields, so a second unbind throws IllegalStateException.
        if (target != null) {
            this.target = null;
            // Nulls every bound field so the activity keeps no view references.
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
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
