/*
 * Connects the views of a DiceGameActivity layout to the activity's fields, and later disconnects
 * them. The constructor looks up each view by its resource id under the given source view and
 * stores it in the matching field of target. unbind sets every one of those fields to null and
 * drops the target. The constructor must run before the activity reads any of these fields. unbind
 * may run only once per instance.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;

public class DiceGameActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value here is how unbind detects that
     * it has already run.
     */
    private DiceGameActivity target;

    /**
     * Every lookup is required: if source holds no view with that id, or the view is not an
     * instance of the requested class, the ButterKnife helper throws, and the quoted field
     * description is used in the error message. The lookups search the hierarchy under source, so
     * source must already hold a layout that contains all of these ids.
     */
    public DiceGameActivity_ViewBinding(DiceGameActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvAsk = Utils.findRequiredViewAsType(source, R.id.tv_ask, "field 'tvAsk'", TextView.class);
        // diceLayout and askLayout are cast to RelativeLayout, and explainLayout and playLayout to
        // LinearLayout. If a container in the layout changes type but the field type does not,
        // binding fails here when the activity starts.
        target.diceLayout = Utils.findRequiredViewAsType(source, R.id.dice_layout, "field 'diceLayout'", RelativeLayout.class);
        target.ivFrame1 = Utils.findRequiredViewAsType(source, R.id.iv_frame_1, "field 'ivFrame1'", ImageView.class);
        target.ivFrame2 = Utils.findRequiredViewAsType(source, R.id.iv_frame_2, "field 'ivFrame2'", ImageView.class);
        target.ivFrame3 = Utils.findRequiredViewAsType(source, R.id.iv_frame_3, "field 'ivFrame3'", ImageView.class);
        target.ivExplain = Utils.findRequiredViewAsType(source, R.id.iv_explain, "field 'ivExplain'", ImageView.class);
        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
        target.explainLayout = Utils.findRequiredViewAsType(source, R.id.explain_layout, "field 'explainLayout'", LinearLayout.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        target.ivMeteor = Utils.findRequiredViewAsType(source, R.id.iv_meteor, "field 'ivMeteor'", ImageView.class);
        target.ivSmallBall1 = Utils.findRequiredViewAsType(source, R.id.iv_small_ball1, "field 'ivSmallBall1'", ImageView.class);
        target.ivSmallBall2 = Utils.findRequiredViewAsType(source, R.id.iv_small_ball2, "field 'ivSmallBall2'", ImageView.class);
        target.ivSmallBall3 = Utils.findRequiredViewAsType(source, R.id.iv_small_ball3, "field 'ivSmallBall3'", ImageView.class);
        target.ivBigBall = Utils.findRequiredViewAsType(source, R.id.iv_big_ball, "field 'ivBigBall'", ImageView.class);
        target.askLayout = Utils.findRequiredViewAsType(source, R.id.ask_layout, "field 'askLayout'", RelativeLayout.class);
        target.ivAsk = Utils.findRequiredViewAsType(source, R.id.iv_ask, "field 'ivAsk'", ImageView.class);
        target.playLayout = Utils.findRequiredViewAsType(source, R.id.play_layout, "field 'playLayout'", LinearLayout.class);
        target.tvDiceChatDiviner = Utils.findRequiredViewAsType(source, R.id.tv_dice_chat_diviner, "field 'tvDiceChatDiviner'", TextView.class);
    }

    @Override
    public void unbind() {
        // Reading the field into a local lets the method mark this instance as unbound first and
        // then clear the views through the local copy. A second call sees null and throws instead
        // of clearing twice.
        DiceGameActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field assigned in the constructor is cleared here, so the activity no longer holds
        // references to its views after unbind. A field added to the constructor must also be
        // nulled here, or that view stays reachable.
        target.ivBack = null;
        target.tvTitle = null;
        target.tvAsk = null;
        target.diceLayout = null;
        target.ivFrame1 = null;
        target.ivFrame2 = null;
        target.ivFrame3 = null;
        target.ivExplain = null;
        target.tvResult = null;
        target.explainLayout = null;
        target.tvContent = null;
        target.ivPlay = null;
        target.ivMeteor = null;
        target.ivSmallBall1 = null;
        target.ivSmallBall2 = null;
        target.ivSmallBall3 = null;
        target.ivBigBall = null;
        target.askLayout = null;
        target.ivAsk = null;
        target.playLayout = null;
        target.tvDiceChatDiviner = null;
    }
}
