/*
 * Binds ShareWithQrActivity's views in the way ButterKnife's generated bindings do. The
 * constructor looks up img and five clickable views in source, failing if any is missing, and
 * attaches debounced listeners that call share or close on the activity. The clickable views are
 * kept in fields so that unbind can detach each listener and drop every reference. unbind clears
 * target first, so a second call throws IllegalStateException.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;

public class ShareWithQrActivity_ViewBinding implements Unbinder {
  private ShareWithQrActivity target;

  private View shareButton1;

  private View shareButton2;

  private View shareButton3;

  private View shareButton4;

  private View closeButton;

  public ShareWithQrActivity_ViewBinding(final ShareWithQrActivity target, View source) {
    this.target = target;

    View view;
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.wx, "method 'share'");
    shareButton1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam checks that the clicked view is a TextView before handing it to share, so
        // every share id must be a TextView in the layout.
        target.share(Utils.castParam(v, "doClick", 0, "share", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.pyq, "method 'share'");
    shareButton2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share(Utils.castParam(v, "doClick", 0, "share", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.xl, "method 'share'");
    shareButton3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share(Utils.castParam(v, "doClick", 0, "share", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.qq, "method 'share'");
    shareButton4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share(Utils.castParam(v, "doClick", 0, "share", 0, TextView.class));
      }
    });
    // The close view calls close(), which finishes the activity.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    ShareWithQrActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;

    // The listeners are removed so the views no longer call back into the activity after unbind.
    shareButton1.setOnClickListener(null);
    shareButton1 = null;
    shareButton2.setOnClickListener(null);
    shareButton2 = null;
    shareButton3.setOnClickListener(null);
    shareButton3 = null;
    shareButton4.setOnClickListener(null);
    shareButton4 = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
