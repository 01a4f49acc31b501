/*
 * Binds MuQuestionAnswerFragment's four annotated fields to views looked up by id in the inflated
 * layout, and clears them again on unbind. findRequiredViewAsType throws when a view is missing or
 * has the wrong type, so a mismatched layout fails at bind time instead of when the field is first
 * used.
 */
package com.evlarix.astrolabe.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.R;

public class MuQuestionAnswerFragment_ViewBinding implements Unbinder {

  private MuQuestionAnswerFragment target;

  public MuQuestionAnswerFragment_ViewBinding(MuQuestionAnswerFragment target, View source) {
    this.target = target;

    target.irvCommon = Utils.findRequiredViewAsType(source, R.id.irv_common, "field 'irvCommon'", IRecyclerView.class);
    target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.noInternetLayout, "field 'noInternetLayout'", LinearLayout.class);
    target.rlNothing = Utils.findRequiredViewAsType(source, R.id.rl_nothing, "field 'rlNothing'", RelativeLayout.class);
    target.btnNothingImgRefresh = Utils.findRequiredViewAsType(source, R.id.btn_nothing_img_refresh, "field 'btnNothingImgRefresh'", Button.class);
  }

  @Override
  public void unbind() {
    MuQuestionAnswerFragment target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the binding no longer
    // holds the fragment.
    this.target = null;

    target.irvCommon = null;
    target.noInternetLayout = null;
    target.rlNothing = null;
    target.btnNothingImgRefresh = null;
  }
}
