/*
 * Wires the picker's cancel and OK views to close and doOver using DebouncingOnClickListener,
 * which drops a click that arrives while a previous one is being dispatched. unbind detaches both
 * listeners and drops the view references.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;

public class ChooseMasterCouponsActivity_ViewBinding implements Unbinder {
    private ChooseMasterCouponsActivity target;
    private View doOverView;
    private View closeView;

    /**
     * target is final so the anonymous listeners can call the constructor's parameter directly.
     * Clearing the field in unbind therefore does not affect them, which is why the listeners are
     * removed explicitly.
     */
    public ChooseMasterCouponsActivity_ViewBinding(final ChooseMasterCouponsActivity target, View source) {
        this.target = target;

        closeView = Utils.findRequiredView(source, R.id.tv_cancel, "method 'close'");
        closeView.setOnClickListener(new  DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
        doOverView = Utils.findRequiredView(source, R.id.tv_ok, "method 'doOver'");
        doOverView.setOnClickListener(new  DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doOver();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        closeView.setOnClickListener(null);
        closeView = null;
        doOverView.setOnClickListener(null);
        doOverView = null;
    }
}
