/*
 * Connects UserQuestionActivity's @BindView fields to the views of its layout and later clears
 * them. The constructor looks up each id in source and assigns the view, cast to the field's type,
 * to the matching field; unbind sets every one of those fields, and its own target reference, back
 * to null.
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

public class UserQuestionActivity_ViewBinding implements Unbinder {
  private UserQuestionActivity target;

  /**
   * Each lookup is required, so ButterKnife fails with an error naming the field when the id is
   * missing or the view has another type; every id here must exist in the bound layout.
   */
  public UserQuestionActivity_ViewBinding(UserQuestionActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvMyQuestion = Utils.findRequiredViewAsType(source, R.id.tv_my_question, "field 'tvMyQuestion'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.ivBackMaster = Utils.findRequiredViewAsType(source, R.id.iv_back_master, "field 'ivBackMaster'", ImageView.class);
    target.tvTomeQuestionMaster = Utils.findRequiredViewAsType(source, R.id.tv_tome_question_master, "field 'tvTomeQuestionMaster'", TextView.class);
    target.tabTomePostLine = Utils.findRequiredViewAsType(source, R.id.tab_tome_post_line, "field 'tabTomePostLine'", ImageView.class);
    target.tvMyQuestionMaster = Utils.findRequiredViewAsType(source, R.id.tv_my_question_master, "field 'tvMyQuestionMaster'", TextView.class);
    target.tabMyPostLine = Utils.findRequiredViewAsType(source, R.id.tab_my_post_line, "field 'tabMyPostLine'", ImageView.class);
    target.rlTitleLayoutMaster = Utils.findRequiredViewAsType(source, R.id.rl_title_layout_master, "field 'rlTitleLayoutMaster'", RelativeLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
    target.ivFilter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'ivFilter'", ImageView.class);
    target.llPop = Utils.findRequiredViewAsType(source, R.id.ll_pop, "field 'llPop'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UserQuestionActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.ivBack = null;
    target.tvMyQuestion = null;
    target.titleLayout = null;
    target.ivBackMaster = null;
    target.tvTomeQuestionMaster = null;
    target.tabTomePostLine = null;
    target.tvMyQuestionMaster = null;
    target.tabMyPostLine = null;
    target.rlTitleLayoutMaster = null;
    target.llContent = null;
    target.tvFilter = null;
    target.ivFilter = null;
    target.llPop = null;
  }
}
