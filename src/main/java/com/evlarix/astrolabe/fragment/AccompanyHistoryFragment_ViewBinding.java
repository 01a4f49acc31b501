/*
 * Binds the fragment's four view fields from its inflated layout and clears them again. The
 * constructor looks each one up by id with findRequiredViewAsType, which throws if a view is
 * missing or of another type; unbind nulls the same fields and may run once, since a second call
 * finds target already null and throws.
 */
package com.evlarix.astrolabe.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.R;

public class AccompanyHistoryFragment_ViewBinding implements Unbinder {
  private AccompanyHistoryFragment target;

  public AccompanyHistoryFragment_ViewBinding(AccompanyHistoryFragment target, View source) {
    this.target = target;

    target.listHistory = Utils.findRequiredViewAsType(source, R.id.listHistory, "field 'listHistory'", IRecyclerView.class);
    target.tvTopHint = Utils.findRequiredViewAsType(source, R.id.tvTopHint, "field 'tvTopHint'", TextView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", RelativeLayout.class);
    target.tvAsk = Utils.findRequiredViewAsType(source, R.id.tvAsk, "field 'tvAsk'", TextView.class);
  }

  @Override
  public void unbind() {
    AccompanyHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listHistory = null;
    target.tvTopHint = null;
    target.emptyLayout = null;
    target.tvAsk = null;
  }
}
