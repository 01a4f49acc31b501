/*
 * Fills the activity's three view fields by looking up their ids in the given root view, and sets
 * them back to null on unbind.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.evlarix.astrolabe.R;

public class MyComplainActivity_ViewBinding implements Unbinder {
    private MyComplainActivity target;

    public MyComplainActivity_ViewBinding(MyComplainActivity myComplainActivity, View view) {
        this.target = myComplainActivity;
        // Each lookup throws if the id is absent or the view has another type, so the layout must
        // contain all three views.
        myComplainActivity.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        myComplainActivity.tabLayout = Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        myComplainActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        MyComplainActivity myComplainActivity = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (myComplainActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        myComplainActivity.ivBack = null;
        myComplainActivity.tabLayout = null;
        myComplainActivity.viewPager = null;
    }
}
