/*
 * Looks up the activity's back icon, tab strip and pager by id in the given root view and stores
 * them in its public fields. findRequiredViewAsType throws if a view is missing or has another
 * type. unbind nulls the fields again.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.evlarix.astrolabe.R;

public class CenterListActivity_ViewBinding implements Unbinder {
    private CenterListActivity target;

    public CenterListActivity_ViewBinding(CenterListActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        CenterListActivity target = this.target;
        // The target is cleared before the fields, so a second unbind call throws instead of
        // running twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivBack = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}
