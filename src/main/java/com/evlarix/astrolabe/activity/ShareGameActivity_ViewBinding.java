/*
 * Wires ShareGameActivity to its layout. img is assigned as an ImageView, the four share buttons
 * call share with the clicked view cast to TextView, and close calls close. Each listener is a
 * DebouncingOnClickListener, which drops a click that follows another too closely. The clicked
 * views are kept in fields so unbind can remove their listeners.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;

public class ShareGameActivity_ViewBinding implements Unbinder {
  private ShareGameActivity target;

  private View weixinView;

  private View weixinFriendView;

  private View qqView;

  private View qqzoneView;

  private View closeView;

  public ShareGameActivity_ViewBinding(final ShareGameActivity target, View source) {
    this.target = target;

    View view;
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_weixin, "method 'share'");
    weixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam throws, naming share and its parameter, if the clicked view is not a TextView.
        target.share(Utils.castParam(p0, "doClick", 0, "share", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_weixin_friend, "method 'share'");
    weixinFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(Utils.castParam(p0, "doClick", 0, "share", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qq, "method 'share'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(Utils.castParam(p0, "doClick", 0, "share", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qqzone, "method 'share'");
    qqzoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(Utils.castParam(p0, "doClick", 0, "share", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    ShareGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw above instead of touching the views again.
    this.target = null;

    target.img = null;

    // Removing the listeners keeps later clicks from reaching the cleared activity.
    weixinView.setOnClickListener(null);
    weixinView = null;
    weixinFriendView.setOnClickListener(null);
    weixinFriendView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    qqzoneView.setOnClickListener(null);
    qqzoneView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
