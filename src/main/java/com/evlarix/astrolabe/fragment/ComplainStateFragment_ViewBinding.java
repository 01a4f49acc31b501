/*
 * Fills ComplainStateFragment's three view fields from an inflated view and nulls them again on
 * unbind; ButterKnife.bind in the fragment finds this class by its name. Each lookup throws if the
 * view is missing or has the wrong type.
 */
package com.evlarix.astrolabe.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.R;

public class ComplainStateFragment_ViewBinding implements Unbinder {
  private ComplainStateFragment target;

  public ComplainStateFragment_ViewBinding(ComplainStateFragment target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.favourite_list, "field 'list'", IRecyclerView.class);
    target.rlNothing = Utils.findRequiredViewAsType(source, R.id.rl_nothing, "field 'rlNothing'", RelativeLayout.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'btnRefresh'", Button.class);
  }

  @Override
  public void unbind() {
    ComplainStateFragment target = this.target;
    // unbind works once, and a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.rlNothing = null;
    target.btnRefresh = null;
  }
}
