/*
 * Binds views of a homepage layout to fields of a HomepageActivity and wires two click handlers,
 * and unbind undoes both. The constructor looks up each view by id under the source view and
 * stores it on the target. Call unbind at most once, because it clears the target and a second
 * call throws.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.R;

public class HomepageActivity_ViewBinding implements Unbinder {
  private HomepageActivity target;

  /**
   * Kept so unbind can detach the back view's click listener after the target's field is cleared.
   */
  private View ivBackView;

  private View editInfoBtnView;

  public HomepageActivity_ViewBinding(final HomepageActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has the wrong type, and the
    // quoted string names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", IRecyclerView.class);
    target.actionImg=Utils.findRequiredViewAsType(source,R.id.iv_action,"field 'actionImg'", ImageView.class);
    // This id comes from another package's R class, not the app's own.
    view = Utils.findRequiredView(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack' and method 'doFinish'");
    target.ivBack = Utils.castView(view, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener ignores clicks that arrive right after one it has just handled, so a
    // double tap calls doFinish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doFinish();
      }
    });
    view = Utils.findRequiredView(source, R.id.editInfoBtn, "field 'editInfoBtn' and method 'gotoEdit'");
    target.editInfoBtn = Utils.castView(view, R.id.editInfoBtn, "field 'editInfoBtn'", TextView.class);
    editInfoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoEdit();
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleLayout'", RelativeLayout.class);
    target.actionLayout=Utils.findRequiredViewAsType(source,R.id.actionLayout,"field 'actionLayout'", LinearLayout.class);
    target.tvLeft=Utils.findRequiredViewAsType(source,R.id.tv_left,"field 'tvLeft'", TextView.class);
    target.tvRight=Utils.findRequiredViewAsType(source,R.id.tv_right,"field 'tvRight'", TextView.class);
    target.ivTitleBG=Utils.findRequiredViewAsType(source,R.id.iv_titleBG,"field 'ivTitleBG'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomepageActivity target = this.target;
    // A second unbind finds the target already null and throws before touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.actionImg=null;
    target.ivBack = null;
    target.editInfoBtn = null;
    target.titleLayout = null;
    target.actionLayout=null;
    target.tvLeft=null;
    target.tvRight=null;
    target.ivTitleBG=null;

    // Removing the listeners drops their references to the target activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    editInfoBtnView.setOnClickListener(null);
    editInfoBtnView = null;
  }
}
