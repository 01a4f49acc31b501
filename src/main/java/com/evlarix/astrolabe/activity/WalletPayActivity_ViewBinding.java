/*
 * Fills WalletPayActivity's view fields from its layout and clears them again in unbind. Unlike
 * the wallet screen's binding, it attaches no click handlers. The activity sets its own listeners
 * once the balance reply decides which panel to show.
 */
package com.evlarix.astrolabe.activity;

import com.evlarix.astrolabe.R;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.view.PayPsdInputView;

public class WalletPayActivity_ViewBinding implements Unbinder {
  private WalletPayActivity target;

  /**
   * Each lookup is required and cast to the field's type, so a layout missing an id, or holding a
   * different view class there, fails here.
   */
  public WalletPayActivity_ViewBinding(WalletPayActivity target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.passLayout = Utils.findRequiredViewAsType(source, R.id.passLayout, "field 'passLayout'", LinearLayout.class);
    target.tvForget = Utils.findRequiredViewAsType(source, R.id.tv_forget, "field 'tvForget'", TextView.class);
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btnAction'", Button.class);
    target.payLayout = Utils.findRequiredViewAsType(source, R.id.payLayout, "field 'payLayout'", RelativeLayout.class);
    target.inputPwd = Utils.findRequiredViewAsType(source, R.id.input_pwd, "field 'inputPwd'", PayPsdInputView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvLess = Utils.findRequiredViewAsType(source, R.id.tv_less, "field 'tvLess'", TextView.class);
    target.pwdLayout = Utils.findRequiredViewAsType(source, R.id.pwdLayout, "field 'pwdLayout'", RelativeLayout.class);
    target.lessPayLayout = Utils.findRequiredViewAsType(source, R.id.lessPayLayout, "field 'lessPayLayout'", LinearLayout.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvOpen = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tvOpen'", TextView.class);
  }

  @Override
  public void unbind() {
    WalletPayActivity target = this.target;
    // unbind is single-use: target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the view references. Listeners that the activity set itself stay
    // on the views.
    target.ivClose = null;
    target.tvValue = null;
    target.tvBalance = null;
    target.passLayout = null;
    target.tvForget = null;
    target.btnAction = null;
    target.payLayout = null;
    target.inputPwd = null;
    target.tvInfo = null;
    target.tvLess = null;
    target.pwdLayout = null;
    target.lessPayLayout = null;
    target.tvCancel = null;
    target.tvOpen = null;
  }
}
