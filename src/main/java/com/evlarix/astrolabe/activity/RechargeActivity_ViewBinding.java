/*
 * Fills a RechargeActivity's view fields with views looked up by id in a given root view, and
 * sends clicks on the next button to the activity's next() method. The constructor does every
 * lookup at once, so a layout without one of these ids fails when binding starts, not later.
 * unbind nulls every field and removes the click listener. A second unbind call throws
 * IllegalStateException because the target reference is already gone.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.view.MyListView;

public class RechargeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind call is detected.
     */
    private RechargeActivity target;

    /**
     * Kept only so unbind can detach the click listener; it is not a field on the activity.
     */
    private View nextView;

    public RechargeActivity_ViewBinding(RechargeActivity target, View view) {
        this.target = target;

        target.input = Utils.findRequiredViewAsType(view, R.id.input, "field 'input'", EditText.class);
        target.tvRemind = Utils.findRequiredViewAsType(view, R.id.tv_remind, "field 'tvRemind'", TextView.class);
        target.listPay = Utils.findRequiredViewAsType(view, R.id.list_pay, "field 'listPay'", ListView.class);
        // One lookup serves both the next field and the click handler. The description string is
        // the text Butter Knife reports if the id is missing from the layout.
        View clickView = Utils.findRequiredView(view, R.id.next, "field 'next' and method 'next'");
        target.next = Utils.castView(clickView, R.id.next, "field 'next'", Button.class);
        nextView = clickView;
        // Butter Knife's debouncing listener drops a second click that arrives in quick
        // succession, so a double tap calls next() once.
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The anonymous listener captures the activity passed to the constructor, not
                // this.target. Nulling the field therefore does not stop it; only removing the
                // listener does.
                target.next();
            }
        });
        target.llPackage = Utils.findRequiredViewAsType(view, R.id.ll_package, "field 'llPackage'", LinearLayout.class);
        target.ivPayClose = Utils.findRequiredViewAsType(view, R.id.iv_pay_close, "field 'ivPayClose'", ImageView.class);
        target.tvPayTitle = Utils.findRequiredViewAsType(view, R.id.tv_pay_title, "field 'tvPayTitle'", TextView.class);
        target.gvPrice = Utils.findRequiredViewAsType(view, R.id.gv_price, "field 'gvPrice'", GridView.class);
        target.tvPayWay = Utils.findRequiredViewAsType(view, R.id.tv_pay_way, "field 'tvPayWay'", TextView.class);
        target.lvPay = Utils.findRequiredViewAsType(view, R.id.lv_pay, "field 'lvPay'", MyListView.class);
        target.tvPayHint = Utils.findRequiredViewAsType(view, R.id.tv_pay_hint, "field 'tvPayHint'", TextView.class);
        target.rlPaying = Utils.findRequiredViewAsType(view, R.id.rl_paying, "field 'rlPaying'", LinearLayout.class);
        target.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.titleLayout = Utils.findRequiredViewAsType(view, R.id.title_layout, "field 'titleLayout'", LinearLayout.class);
        target.titleTv = Utils.findRequiredViewAsType(view, R.id.title, "field 'titleTv'", TextView.class);
        target.oppoPay = Utils.findRequiredViewAsType(view, R.id.oppoPay, "field 'oppoPay'", Button.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so this.target can be cleared first and later fields are still
        // reachable.
        RechargeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.input = null;
        target.tvRemind = null;
        target.listPay = null;
        target.next = null;
        target.llPackage = null;
        target.ivPayClose = null;
        target.tvPayTitle = null;
        target.gvPrice = null;
        target.tvPayWay = null;
        target.lvPay = null;
        target.tvPayHint = null;
        target.rlPaying = null;
        target.ivBack = null;
        target.titleLayout = null;
        target.titleTv = null;
        target.oppoPay = null;

        // Removing the listener drops the view's reference to the activity captured in the
        // listener above.
        nextView.setOnClickListener(null);
        nextView = null;
    }
}
