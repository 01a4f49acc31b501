package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.R;

/**
 * Binds PostsDetailActivity's view fields from a root view and clears them again in unbind.
 */
public class PostsDetailActivity_ViewBinding implements Unbinder {
  private PostsDetailActivity target;

  public PostsDetailActivity_ViewBinding(PostsDetailActivity target, View source) {
    this.target = target;

    // Each field is looked up in source by id; the quoted string names the field.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvOwner = Utils.findRequiredViewAsType(source, 2131298604, "field 'tvOwner'", TextView.class);
    target.listDetail = Utils.findRequiredViewAsType(source, R.id.mtrl_calendar_year_selector_frame, "field 'listDetail'", IRecyclerView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.upush_notification_top_layout, "field 'topLayout'", LinearLayout.class);
    target.postTitleLayout = Utils.findRequiredViewAsType(source, R.id.switcher, "field 'postTitleLayout'", LinearLayout.class);
    target.tvPostTitle = Utils.findRequiredViewAsType(source, 2131298619, "field 'tvPostTitle'", TextView.class);
    target.tvCommentCnt = Utils.findRequiredViewAsType(source, 2131298429, "field 'tvCommentCnt'", TextView.class);
  }

  @Override
  public void unbind() {
    PostsDetailActivity target = this.target;
    // Bindings can be cleared once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call hits the check above.
    this.target = null;

    target.ivBack = null;
    target.tvOwner = null;
    target.listDetail = null;
    target.topLayout = null;
    target.postTitleLayout = null;
    target.tvPostTitle = null;
    target.tvCommentCnt = null;
  }
}
