/*
 * Binds MasterMarksActivity's one injected view: the constructor looks up ircv_mark in the source
 * view and stores it on the activity, and unbind sets it to null again.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.R;

public class MasterMarksActivity_ViewBinding implements Unbinder {
    private MasterMarksActivity target;

    public MasterMarksActivity_ViewBinding(MasterMarksActivity target, View source) {
        this.target = target;

        target.ircvMark = Utils.findRequiredViewAsType(source, R.id.ircv_mark, "field 'ircvMark'", IRecyclerView.class);
    }

    @Override
    public void unbind() {
        MasterMarksActivity target = this.target;
        // A second unbind finds target already null and throws, so each binder can be cleared only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ircvMark = null;
    }
}
