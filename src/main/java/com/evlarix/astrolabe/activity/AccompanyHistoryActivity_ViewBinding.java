/*
 * Binds the title text, tab layout, back button and pager of AccompanyHistoryActivity by id when
 * constructed, and sets those four fields back to null on unbind.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.evlarix.astrolabe.R;

public class AccompanyHistoryActivity_ViewBinding implements Unbinder {
  private AccompanyHistoryActivity target;

  public AccompanyHistoryActivity_ViewBinding(AccompanyHistoryActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tabOption = Utils.findRequiredViewAsType(source, R.id.tab_option, "field 'tabOption'", TabLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    AccompanyHistoryActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call; after unbind the
    // activity's view fields are null and must not be read.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tabOption = null;
    target.ivBack = null;
    target.pager = null;
  }
}
