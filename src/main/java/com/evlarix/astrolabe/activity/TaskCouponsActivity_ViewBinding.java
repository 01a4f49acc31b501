/*
 * Attaches the views of a TaskCouponsActivity layout to its fields and detaches them again. The
 * constructor looks up each id in source and assigns it; unbind drops the activity reference and
 * nulls every bound field. Utils.findRequiredViewAsType throws when an id is missing or the view
 * has another type, naming the field in the message, so layout and field types must match. unbind
 * may run once only, because a second call finds target null and throws.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.view.FontTab;

public class TaskCouponsActivity_ViewBinding implements Unbinder {
	private TaskCouponsActivity target;

	public TaskCouponsActivity_ViewBinding(TaskCouponsActivity target, View source) {
		this.target = target;

		target.backLayout = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'backLayout'", LinearLayout.class);
		target.fontTab = Utils.findRequiredViewAsType(source, R.id.tab_layout_2, "field 'fontTab'", FontTab.class);
		target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleLayout'", RelativeLayout.class);
		target.rgContainer = Utils.findRequiredViewAsType(source, R.id.rg_container, "field 'rgContainer'", RadioGroup.class);
		target.rbAvailable = Utils.findRequiredViewAsType(source, R.id.rb_availale, "field 'rbAvailable'", RadioButton.class);
		target.rbUsed = Utils.findRequiredViewAsType(source, R.id.rb_used, "field 'rbUsed'", RadioButton.class);
		target.rbExpired = Utils.findRequiredViewAsType(source, R.id.rb_expired, "field 'rbExpired'", RadioButton.class);
		target.pager = Utils.findRequiredViewAsType(source, R.id.viewpager2, "field 'pager'", ViewPager.class);
		// This id comes from the Material library's resources, not the app's own R, so the layout
		// must use that id.
		target.container = Utils.findRequiredViewAsType(source, com.google.android.material.R.id.container, "field 'container'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		TaskCouponsActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.backLayout = null;
		target.fontTab = null;
		target.titleLayout = null;
		target.rgContainer = null;
		target.rbAvailable = null;
		target.rbUsed = null;
		target.rbExpired = null;
		target.pager = null;
		target.container = null;
	}
}
