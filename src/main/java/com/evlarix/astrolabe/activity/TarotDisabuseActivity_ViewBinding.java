package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Binds the views of TarotDisabuseActivity from the given root by id and releases them on unbind.
 * The fields are assigned directly from here, so they must stay non-private in the activity.
 */
public class TarotDisabuseActivity_ViewBinding implements Unbinder {

    private TarotDisabuseActivity target;

    public TarotDisabuseActivity_ViewBinding(TarotDisabuseActivity target, View source) {
        super();
        this.target = target;
        // animCard, animAction, ivTarot, ivAction, tvTitle, tvExplain, actionLayout and cardLayout
        // use the same ids as in TarotGameActivity_ViewBinding, so renaming one of these resource
        // ids affects both screens.
        target.animCard = Utils.findRequiredViewAsType(source, 2131296375, "field 'animCard'", LottieAnimationView.class);
        target.animAction = Utils.findRequiredViewAsType(source, 2131296374, "field 'animAction'", LottieAnimationView.class);
        target.ivTarot = Utils.findRequiredViewAsType(source, 2131297022, "field 'ivTarot'", ImageView.class);
        target.ivAction = Utils.findRequiredViewAsType(source, 2131296961, "field 'ivAction'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, 2131298131, "field 'tvTitle'", TextView.class);
        target.rlDescribe = Utils.findRequiredViewAsType(source, 2131297511, "field 'rlDescribe'", RelativeLayout.class);
        target.tvExplain = Utils.findRequiredViewAsType(source, 2131297993, "field 'tvExplain'", TextView.class);
        target.actionLayout = Utils.findRequiredViewAsType(source, 2131296334, "field 'actionLayout'", RelativeLayout.class);
        target.cardLayout = Utils.findRequiredViewAsType(source, 2131296485, "field 'cardLayout'", RelativeLayout.class);
        target.tvAction = Utils.findRequiredViewAsType(source, 2131297917, "field 'tvAction'", TextView.class);
        target.resultLayout = Utils.findRequiredViewAsType(source, 2131297457, "field 'resultLayout'", LinearLayout.class);
        target.cardPosition1 = Utils.findRequiredViewAsType(source, 2131296486, "field 'cardPosition1'", RelativeLayout.class);
        target.cardPosition2 = Utils.findRequiredViewAsType(source, 2131296487, "field 'cardPosition2'", RelativeLayout.class);
        target.cardPosition3 = Utils.findRequiredViewAsType(source, 2131296488, "field 'cardPosition3'", RelativeLayout.class);
        target.tvCardName1 = Utils.findRequiredViewAsType(source, 2131297951, "field 'tvCardName1'", TextView.class);
        target.tvCardName2 = Utils.findRequiredViewAsType(source, 2131297952, "field 'tvCardName2'", TextView.class);
        target.tvCardName3 = Utils.findRequiredViewAsType(source, 2131297953, "field 'tvCardName3'", TextView.class);
        target.card = Utils.findRequiredViewAsType(source, 2131296484, "field 'card'", ImageView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, 2131296966, "field 'ivBack'", ImageView.class);
        target.tvChat = Utils.findRequiredViewAsType(source, 2131297956, "field 'tvChat'", TextView.class);
        target.listCard = Utils.findRequiredViewAsType(source, 2131297084, "field 'listCard'", RecyclerView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, 2131297964, "field 'tvConfirm'", TextView.class);
        target.ivPosition1 = Utils.findRequiredViewAsType(source, 2131296947, "field 'ivPosition1'", ImageView.class);
        target.ivPosition2 = Utils.findRequiredViewAsType(source, 2131296948, "field 'ivPosition2'", ImageView.class);
        target.ivPosition3 = Utils.findRequiredViewAsType(source, 2131296949, "field 'ivPosition3'", ImageView.class);
        target.tvDisable = Utils.findRequiredViewAsType(source, 2131297978, "field 'tvDisable'", TextView.class);
    }

    @Override
    public void unbind() {
        TarotDisabuseActivity target = this.target;
        // target is cleared before the fields, so a repeated unbind finds null and throws instead
        // of running twice.
        if (target != null) {
            this.target = null;
            // Nulls every bound field so the activity holds no view references after unbind.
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
            // A second unbind is an error, not a no-op.
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
