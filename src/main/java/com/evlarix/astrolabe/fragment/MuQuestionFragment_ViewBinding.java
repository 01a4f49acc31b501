/*
 * Connects MuQuestionFragment's four annotated view fields to the views found by id in the
 * inflated layout, and sets them back to null on unbind. Utils.findRequiredViewAsType throws when
 * a view is missing or has the wrong type. A second unbind throws IllegalStateException, because
 * the first one already cleared target.
 */
package com.evlarix.astrolabe.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.R;

public class MuQuestionFragment_ViewBinding implements Unbinder {
    private MuQuestionFragment target;

    public MuQuestionFragment_ViewBinding(MuQuestionFragment target, View source) {
        this.target = target;

        target.irvCommon = Utils.findRequiredViewAsType(source, R.id.irv_common, "field 'irvCommon'", IRecyclerView.class);
        target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.no_internet_layout, "field 'noInternetLayout'", LinearLayout.class);
        target.rlNothing = Utils.findRequiredViewAsType(source, R.id.rl_nothing, "field 'rlNothing'", RelativeLayout.class);
        target.btnNothingImgRefresh = Utils.findRequiredViewAsType(source, R.id.btn_nothing_img_refresh, "field 'btnNothingImgRefresh'", Button.class);
    }

    @Override
    public void unbind() {
        MuQuestionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so any later unbind is caught by the guard above.
        this.target = null;

        target.irvCommon = null;
        target.noInternetLayout = null;
        target.rlNothing = null;
        target.btnNothingImgRefresh = null;
    }
}
