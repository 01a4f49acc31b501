/*
 * Binds the seventeen view fields of MasterListActivity to widgets under a root view, and clears
 * them again through ButterKnife's Unbinder. Construction fails if any lookup misses its id or
 * finds a widget of the wrong class. unbind may be called only once.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.R;

public class MasterListActivity_ViewBinding implements Unbinder {
  private MasterListActivity target;

  /**
   * Every view that the activity's initViews and onClick dereference is assigned here, so a
   * missing id shows up as an exception during binding rather than a NullPointerException later.
   */
  public MasterListActivity_ViewBinding(MasterListActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvActionTitle = Utils.findRequiredViewAsType(source, R.id.tv_action_title, "field 'tvActionTitle'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    // The tab indicator views are bound as plain View, which is enough for the activity to toggle
    // their visibility.
    target.viewPrice = Utils.findRequiredView(source, R.id.view_price, "field 'viewPrice'");
    target.tvHuman = Utils.findRequiredViewAsType(source, R.id.tv_human, "field 'tvHuman'", TextView.class);
    target.viewHuman = Utils.findRequiredView(source, R.id.view_human, "field 'viewHuman'");
    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
    target.viewMark = Utils.findRequiredView(source, R.id.view_mark, "field 'viewMark'");
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", RelativeLayout.class);
    target.icyList = Utils.findRequiredViewAsType(source, R.id.icyList, "field 'icyList'", IRecyclerView.class);
    target.tvNointernet = Utils.findRequiredViewAsType(source, R.id.tv_nointernet, "field 'tvNointernet'", TextView.class);
    target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.no_internet_layout, "field 'noInternetLayout'", LinearLayout.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", Button.class);
    target.rlNothing = Utils.findRequiredViewAsType(source, R.id.rl_nothing, "field 'rlNothing'", LinearLayout.class);
    // Both arrow ImageViews must be present, even though only the price tab changes their images.
    target.ivArrowUp = Utils.findRequiredViewAsType(source, R.id.iv_arrow_up, "field 'ivArrowUp'", ImageView.class);
    target.ivArrowDown = Utils.findRequiredViewAsType(source, R.id.iv_arrow_down, "field 'ivArrowDown'", ImageView.class);
  }

  @Override
  public void unbind() {
    MasterListActivity target = this.target;
    // Because the reference is cleared before the fields, a second unbind finds it null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity holds no references to its widgets.
    target.ivBack = null;
    target.tvActionTitle = null;
    target.titleLayout = null;
    target.tvPrice = null;
    target.viewPrice = null;
    target.tvHuman = null;
    target.viewHuman = null;
    target.tvMark = null;
    target.viewMark = null;
    target.tabLayout = null;
    target.icyList = null;
    target.tvNointernet = null;
    target.noInternetLayout = null;
    target.btnRefresh = null;
    target.rlNothing = null;
    target.ivArrowUp = null;
    target.ivArrowDown = null;
  }
}
