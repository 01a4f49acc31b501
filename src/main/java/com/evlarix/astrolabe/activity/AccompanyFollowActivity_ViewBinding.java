/*
 * Binds the listFollow and ivBack views of AccompanyFollowActivity by id, failing if either is
 * missing or of the wrong type, and clears both fields again on unbind.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.R;

public class AccompanyFollowActivity_ViewBinding implements Unbinder {
  private AccompanyFollowActivity target;

  public AccompanyFollowActivity_ViewBinding(AccompanyFollowActivity target, View source) {
    this.target = target;

    target.listFollow = Utils.findRequiredViewAsType(source, R.id.listFollow, "field 'listFollow'", IRecyclerView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    AccompanyFollowActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listFollow = null;
    target.ivBack = null;
  }
}
