/*
 * Binds QuestionDetailActivity's list, back button and title bar, and wires the back button to the
 * activity's close method. The constructor finds the views under source. Unbind nulls the fields
 * and detaches the click listener, which it can still reach through the saved ivBackView after the
 * activity's own field is cleared.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.R;

public class QuestionDetailActivity_ViewBinding implements Unbinder {
    private QuestionDetailActivity target;

    /**
     * Kept separately so unbind can remove the listener. The listener captures target, so leaving
     * it attached would keep the activity reachable from the view.
     */
    private View ivBackView;

    public QuestionDetailActivity_ViewBinding(QuestionDetailActivity target, View source) {
        this.target = target;

        target.listDetail = Utils.findRequiredViewAsType(source, R.id.list_detail, "field 'listDetail'", IRecyclerView.class);
        View view;
        // The back button id comes from the uikit library's R, not the app's. The same view is
        // then cast for the field and given the listener, so a wrong view type fails at castView.
        view = Utils.findRequiredView(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack' and method 'close'");
        target.ivBack = Utils.castView(view, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // The debouncing listener suppresses rapid repeated taps before close runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        QuestionDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.listDetail = null;
        target.ivBack = null;
        target.titleLayout = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
