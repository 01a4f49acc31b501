/*
 * ButterKnife binding that fills InterlocutionPayDialogActivity's view fields from a root view,
 * and clears them again on unbind. The constructor looks up each field once in the order shown;
 * the target is kept only so unbind can reach it. Between construction and unbind, every bound
 * field refers to a view inside the source hierarchy.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.view.MyListView;

public class InterlocutionPayDialogActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to detect that the bindings were
     * already cleared.
     */
    private InterlocutionPayDialogActivity target;

    public InterlocutionPayDialogActivity_ViewBinding(InterlocutionPayDialogActivity target, View source) {
        // The target is stored before the lookups start. If a lookup throws, the fields assigned
        // before it stay set on the activity.
        this.target = target;

        // Each findRequiredViewAsType call fails when the ID is not in the source hierarchy, or
        // when the view found cannot be cast to the given class. The layout must therefore provide
        // every ID below with a matching view type.
        target.ivClose = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
        target.gridPrice = Utils.findRequiredViewAsType(source, R.id.grid_price, "field 'gridPrice'", GridView.class);
        target.payTitle = Utils.findRequiredViewAsType(source, R.id.pay_title, "field 'payTitle'", RelativeLayout.class);
        // The layout must use the custom MyListView here; a plain ListView under this ID would
        // fail the type check.
        target.listPay = Utils.findRequiredViewAsType(source, R.id.list_pay, "field 'listPay'", MyListView.class);
        target.btnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btnAction'", Button.class);
        target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
        // Like ivClose, the root layout ID comes from a different R class than the rest, so the
        // layout must declare that ID.
        target.rootLayout = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
        target.tvTitleChoose = Utils.findRequiredViewAsType(source, R.id.tv_title_choose, "field 'tvTitleChoose'", TextView.class);
        target.rlValue = Utils.findRequiredViewAsType(source, R.id.rl_value, "field 'rlValue'", RelativeLayout.class);
        target.llBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "", LinearLayout.class);
        target.tvDollar = Utils.findRequiredViewAsType(source, R.id.tv_dollar, "field 'tvDollar'", TextView.class);
        target.tvTipsPaypal = Utils.findRequiredViewAsType(source, R.id.tv_tips_paypal, "field 'tvTipsPaypal'", TextView.class);
        target.llPaypalValue = Utils.findRequiredViewAsType(source, R.id.ll_paypal_value, "field 'llPaypalValue'", LinearLayout.class);
        target.tvNumPaypal = Utils.findRequiredViewAsType(source, R.id.tv_num_paypal, "field 'tvNumPaypal'", TextView.class);
        target.ivPaypal = Utils.findRequiredViewAsType(source, R.id.iv_paypal, "field 'ivPaypal'", ImageView.class);
        target.llPaypalIcon = Utils.findRequiredViewAsType(source, R.id.ll_paypal_icon, "field 'llPaypalIcon'", LinearLayout.class);
        target.tvCentPaypal = Utils.findRequiredViewAsType(source, R.id.tv_cent_paypal, "field 'tvCentPaypal'", TextView.class);
        target.tvNumPaypalTemp = Utils.findRequiredViewAsType(source, R.id.tv_num_paypal_temp, "field 'tvNumPaypalTemp'", TextView.class);
        // Must be a Material Components TabLayout in the layout for the cast to succeed.
        target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    }

    @Override
    public void unbind() {
        // Reads the target into a local before clearing the field, so the fields below can still
        // be nulled after this.target is set to null.
        InterlocutionPayDialogActivity target = this.target;
        // A second unbind throws rather than repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound field so the activity stops referring to views after unbind.
        target.ivClose = null;
        target.tvValue = null;
        target.gridPrice = null;
        target.payTitle = null;
        target.listPay = null;
        target.btnAction = null;
        target.tvExplain = null;
        target.rootLayout = null;
        target.tvTitleChoose = null;
        target.rlValue = null;
        target.llBg = null;
        target.tvDollar = null;
        target.tvTipsPaypal = null;
        target.llPaypalValue = null;
        target.tvNumPaypal = null;
        target.ivPaypal = null;
        target.llPaypalIcon = null;
        target.tvCentPaypal = null;
        target.tvNumPaypalTemp = null;
        target.tab = null;
        target.tvTime = null;
    }
}
