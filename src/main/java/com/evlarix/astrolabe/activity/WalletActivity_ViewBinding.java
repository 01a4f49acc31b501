/*
 * Binds the wallet screen's views into a WalletActivity's fields and routes three of them to the
 * activity's click handlers. unbind undoes both. The constructor needs the activity's layout to be
 * in place already, because every lookup is required and fails on a missing id. unbind may run
 * only once, and it releases the fields, the listeners and the held target together.
 */
package com.evlarix.astrolabe.activity;

import com.evlarix.astrolabe.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WalletActivity_ViewBinding implements Unbinder {
    private WalletActivity target;

    private View ivBackView;

    private View detailView;

    private View rechargeView;

    /**
     * Each required lookup throws if source lacks that id. The three clickable views are also kept
     * in fields so that unbind can detach their listeners later.
     */
    public WalletActivity_ViewBinding(final WalletActivity target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the handler, so a failed lookup reports which
        // binding broke.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'back'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before forwarding to
        // target.back(). The same pattern is used for detail and recharge below.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.detail, "field 'detail' and method 'detail'");
        target.detail = Utils.castView(view, R.id.detail, "field 'detail'", TextView.class);
        detailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.detail();
            }
        });
        // Views without handlers are looked up and cast in one step and are not kept here, since
        // unbind only has to null the activity's fields for them.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
        target.tvBalanceTitle = Utils.findRequiredViewAsType(source, R.id.tv_balance_title, "field 'tvBalanceTitle'", TextView.class);
        target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
        target.llValue = Utils.findRequiredViewAsType(source, R.id.ll_value, "field 'llValue'", RelativeLayout.class);
        target.ivDia = Utils.findRequiredViewAsType(source, R.id.iv_dia, "field 'ivDia'", ImageView.class);
        target.tvFedback = Utils.findRequiredViewAsType(source, R.id.tv_fedback, "field 'tvFedback'", TextView.class);
        view = Utils.findRequiredView(source, R.id.recharge, "field 'recharge' and method 'recharge'");
        target.recharge = Utils.castView(view, R.id.recharge, "field 'recharge'", TextView.class);
        rechargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.recharge();
            }
        });
        target.tvRechargeExplain = Utils.findRequiredViewAsType(source, R.id.tv_recharge_explain, "field 'tvRechargeExplain'", TextView.class);
        target.llBottomExplain = Utils.findRequiredViewAsType(source, R.id.ll_bottom_explain, "field 'llBottomExplain'", LinearLayout.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        target.ivGq = Utils.findRequiredViewAsType(source, R.id.iv_gq, "field 'ivGq'", ImageView.class);
    }

    @Override
    public void unbind() {
        WalletActivity target = this.target;
        // Because target is cleared on the first call, a second unbind throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's fields drops its references to the views, so they can be
        // collected while the activity object itself lives on.
        target.ivBack = null;
        target.detail = null;
        target.toolbar = null;
        target.tvBalanceTitle = null;
        target.balance = null;
        target.llValue = null;
        target.ivDia = null;
        target.tvFedback = null;
        target.recharge = null;
        target.tvRechargeExplain = null;
        target.llBottomExplain = null;
        target.tvTips = null;
        target.ivGq = null;

        // Listeners are removed before the references are dropped. Each anonymous listener holds
        // the target, and would otherwise keep it reachable from the view.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        detailView.setOnClickListener(null);
        detailView = null;
        rechargeView.setOnClickListener(null);
        rechargeView = null;
    }
}
