/*
 * Connects CenterListFragment's view fields to the inflated layout. The constructor looks up each
 * id in the source view and assigns it with the expected type, and the lookup fails when a
 * required view is missing or has another type. unbind sets the same fields back to null, so the
 * fragment no longer holds the views.
 */
package com.evlarix.astrolabe.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.R;

public class CenterListFragment_ViewBinding implements Unbinder {
  private CenterListFragment target;

  public CenterListFragment_ViewBinding(CenterListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", IRecyclerView.class);
    target.tvNointernet = Utils.findRequiredViewAsType(source, R.id.tvNoInternet, "field 'tvNointernet'", TextView.class);
    target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.noInternetLayout, "field 'noInternetLayout'", LinearLayout.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top, "field 'topLayout'", LinearLayout.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btnRefresh, "field 'btnRefresh'", Button.class);
  }

  @Override
  public void unbind() {
    CenterListFragment target = this.target;
    // A second unbind call throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvNointernet = null;
    target.noInternetLayout = null;
    target.topLayout = null;
    target.btnRefresh = null;
  }
}
