/*
 * Binds 31 views of MasterOrderActivity from a source view and clears them again. The constructor
 * finds each id in source and writes the result straight into the activity's fields, so those
 * fields cannot be private. unbind nulls the same 31 fields in the same order, so adding a binding
 * means adding both an assignment in the constructor and a matching null in unbind.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.view.MyListView;

public class MasterOrderActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled first in unbind; a null here is how a repeated unbind is
     * detected.
     */
    private MasterOrderActivity target;

    public MasterOrderActivity_ViewBinding(MasterOrderActivity target, View source) {
        this.target = target;

        // Each typed lookup fails with an exception if the id is missing from source or the view
        // is not of the named class; the quoted field text is used in that exception's message.
        target.listProgress = Utils.findRequiredViewAsType(source, R.id.list_progress, "field 'listProgress'", RecyclerView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvOrderId = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tvOrderId'", TextView.class);
        target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tv_order_date, "field 'tvOrderDate'", TextView.class);
        target.tvOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'tvOldPrice'", TextView.class);
        target.tvNewPrice = Utils.findRequiredViewAsType(source, R.id.tv_new_price, "field 'tvNewPrice'", TextView.class);
        target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
        // Typed as MyListView, so the layout must declare that class at list_pay; a plain ListView
        // would fail the type check.
        target.listPay = Utils.findRequiredViewAsType(source, R.id.list_pay, "field 'listPay'", MyListView.class);
        target.payLayout = Utils.findRequiredViewAsType(source, R.id.pay_layout, "field 'payLayout'", LinearLayout.class);
        target.tvAllPrice = Utils.findRequiredViewAsType(source, R.id.tv_all_price, "field 'tvAllPrice'", TextView.class);
        target.tvCouponPrice = Utils.findRequiredViewAsType(source, R.id.tv_coupon_price, "field 'tvCouponPrice'", TextView.class);
        target.btnPay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btnPay'", Button.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        target.tvResultPrice = Utils.findRequiredViewAsType(source, R.id.tv_result_price, "field 'tvResultPrice'", TextView.class);
        target.tvResultType = Utils.findRequiredViewAsType(source, R.id.tv_result_type, "field 'tvResultType'", TextView.class);
        target.tvResultName = Utils.findRequiredViewAsType(source, R.id.tv_result_name, "field 'tvResultName'", TextView.class);
        target.tvResultOrderId = Utils.findRequiredViewAsType(source, R.id.tv_result_order_id, "field 'tvResultOrderId'", TextView.class);
        target.tvResultDate = Utils.findRequiredViewAsType(source, R.id.tv_result_date, "field 'tvResultDate'", TextView.class);
        // Like listProgress, this is bound as a RecyclerView, so the layout must provide one at
        // list_exp.
        target.listExp = Utils.findRequiredViewAsType(source, R.id.list_exp, "field 'listExp'", RecyclerView.class);
        target.btnConsult = Utils.findRequiredViewAsType(source, R.id.btn_consult, "field 'btnConsult'", Button.class);
        // numberLine and dateLine use the untyped lookup, which checks only that the id is
        // present, so any View subclass is accepted.
        target.numberLine = Utils.findRequiredView(source, R.id.number_line, "field 'numberLine'");
        target.dateLine = Utils.findRequiredView(source, R.id.date_line, "field 'dateLine'");
        target.numberLayout = Utils.findRequiredViewAsType(source, R.id.number_layout, "field 'numberLayout'", LinearLayout.class);
        target.dateLayout = Utils.findRequiredViewAsType(source, R.id.date_layout, "field 'dateLayout'", LinearLayout.class);
        target.couponLayout = Utils.findRequiredViewAsType(source, R.id.coupon_layout, "field 'couponLayout'", LinearLayout.class);
        target.orderLayout = Utils.findRequiredViewAsType(source, R.id.order_layout, "field 'orderLayout'", LinearLayout.class);
        target.resultLayout = Utils.findRequiredViewAsType(source, R.id.result_layout, "field 'resultLayout'", LinearLayout.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        MasterOrderActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so even if a later line threw, a repeat call
        // would still be refused.
        this.target = null;

        // After this, any activity code that still reads these fields gets null, so view access
        // must stop once unbind has run.
        target.listProgress = null;
        target.avatar = null;
        target.tvType = null;
        target.tvName = null;
        target.tvPrice = null;
        target.tvOrderId = null;
        target.tvOrderDate = null;
        target.tvOldPrice = null;
        target.tvNewPrice = null;
        target.tvCoupon = null;
        target.listPay = null;
        target.payLayout = null;
        target.tvAllPrice = null;
        target.tvCouponPrice = null;
        target.btnPay = null;
        target.btnCancel = null;
        target.tvResultPrice = null;
        target.tvResultType = null;
        target.tvResultName = null;
        target.tvResultOrderId = null;
        target.tvResultDate = null;
        target.listExp = null;
        target.btnConsult = null;
        target.numberLine = null;
        target.dateLine = null;
        target.numberLayout = null;
        target.dateLayout = null;
        target.couponLayout = null;
        target.orderLayout = null;
        target.resultLayout = null;
        target.tvCancel = null;
    }
}
