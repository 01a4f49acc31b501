/*
 * Connects SetProfessionActivity's two RecyclerView fields to the views with ids list_type and
 * list_profession, and clears them on unbind. findRequiredViewAsType throws with the field's name
 * if a view is missing or has another type.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;

public class SetProfessionActivity_ViewBinding implements Unbinder {
  private SetProfessionActivity target;

  public SetProfessionActivity_ViewBinding(SetProfessionActivity target, View source) {
    this.target = target;

    target.listType = Utils.findRequiredViewAsType(source, R.id.list_type, "field 'listType'", RecyclerView.class);
    target.listProfession = Utils.findRequiredViewAsType(source, R.id.list_profession, "field 'listProfession'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SetProfessionActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listType = null;
    target.listProfession = null;
  }
}
