/*
 * Connects twenty view fields of TarotDivineGameActivity to views under the given layout root and
 * later releases them. The constructor fills each field with findRequiredViewAsType, which fails
 * when an id is absent or the view has another type. No click listeners are attached, so unbind
 * only has to null the fields. It clears target first, so a second call throws
 * IllegalStateException, and the activity must not use these fields after unbind.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.evlarix.astrolabe.R;

public class TarotDivineGameActivity_ViewBinding implements Unbinder {
  private TarotDivineGameActivity target;

  public TarotDivineGameActivity_ViewBinding(TarotDivineGameActivity target, View source) {
    this.target = target;

    // Each lookup names its field in the description string, so a missing or mistyped view reports
    // which field failed.
    target.explainLayout = Utils.findRequiredViewAsType(source, R.id.rl_explain, "field 'explainLayout'", LinearLayout.class);
    target.animCard = Utils.findRequiredViewAsType(source, R.id.anim_card, "field 'animCard'", LottieAnimationView.class);
    target.animAction = Utils.findRequiredViewAsType(source, R.id.anim_action, "field 'animAction'", LottieAnimationView.class);
    target.ivTarot = Utils.findRequiredViewAsType(source, R.id.iv_tarot, "field 'ivTarot'", ImageView.class);
    target.ivAction = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'ivAction'", ImageView.class);
    // Field names and ids do not always match: tv_tarot_name fills tvTitle, tvTitle fills
    // tvTitleTop and jumpToStart fills ivBack, so edits to the layout have to go by id.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_tarot_name, "field 'tvTitle'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", RelativeLayout.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'", RelativeLayout.class);
    target.hsv = Utils.findRequiredViewAsType(source, R.id.hsv, "field 'hsv'", HorizontalScrollView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rlRoot'", RelativeLayout.class);
    target.btnScreen = Utils.findRequiredViewAsType(source, R.id.btn_screen, "field 'btnScreen'", Button.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.jumpToStart, "field 'ivBack'", ImageView.class);
    target.tvTitleTop = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitleTop'", TextView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", RelativeLayout.class);
    // Bound as a plain View, so only the presence of this id is checked, not the view's type.
    target.llBottomLine = Utils.findRequiredView(source, R.id.llBottomLine, "field 'llBottomLine'");
    target.btnAsk = Utils.findRequiredViewAsType(source, R.id.btn_ask, "field 'btnAsk'", Button.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
    target.tvChoose = Utils.findRequiredViewAsType(source, R.id.tv_choose, "field 'tvChoose'", TextView.class);
  }

  @Override
  public void unbind() {
    TarotDivineGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here; a field added there must also be cleared
    // here.
    target.explainLayout = null;
    target.animCard = null;
    target.animAction = null;
    target.ivTarot = null;
    target.ivAction = null;
    target.tvTitle = null;
    target.tvExplain = null;
    target.actionLayout = null;
    target.cardLayout = null;
    target.hsv = null;
    target.rlRoot = null;
    target.btnScreen = null;
    target.ivBack = null;
    target.tvTitleTop = null;
    target.llTitle = null;
    target.llBottomLine = null;
    target.btnAsk = null;
    target.llBottom = null;
    target.tvAction = null;
    target.tvChoose = null;
  }
}
