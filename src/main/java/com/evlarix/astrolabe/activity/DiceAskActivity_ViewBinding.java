/*
 * Looks up the question sheet's background, text field, play icon, ask layout, ask icon and play
 * layout by id in the given root view and assigns them to the activity's package-private fields.
 * findRequiredView and findRequiredViewAsType throw if a view is missing, and the typed form also
 * throws if the view has the wrong class. unbind nulls all six fields.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;

public class DiceAskActivity_ViewBinding implements Unbinder {
    private DiceAskActivity target;

    public DiceAskActivity_ViewBinding(DiceAskActivity target, View source) {
        this.target = target;

        target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        target.askLayout = Utils.findRequiredViewAsType(source, R.id.rl_ask, "field 'askLayout'", RelativeLayout.class);
        target.ivAsk = Utils.findRequiredViewAsType(source, R.id.iv_ask, "field 'ivAsk'", ImageView.class);
        target.playLayout = Utils.findRequiredViewAsType(source, R.id.tv_play, "field 'playLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        DiceAskActivity target = this.target;
        // The target is cleared before the fields are nulled, so calling unbind a second time
        // throws an IllegalStateException instead of repeating the work.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.bg = null;
        target.etContent = null;
        target.ivPlay = null;
        target.askLayout = null;
        target.ivAsk = null;
        target.playLayout = null;
    }
}
