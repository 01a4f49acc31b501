/*
 * Binds the preview screen's pager and counter views into the activity by resource id, failing if
 * either is missing or of another type; unbind nulls both and throws on a second call.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;

public class ForumPreviewActivity_ViewBinding implements Unbinder {
  private ForumPreviewActivity target;

  public ForumPreviewActivity_ViewBinding(ForumPreviewActivity target, View source) {
    this.target = target;

    target.imgPager = Utils.findRequiredViewAsType(source, R.id.img_pager, "field 'imgPager'", ViewPager.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
  }

  @Override
  public void unbind() {
    ForumPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPager = null;
    target.tvPosition = null;
  }
}
