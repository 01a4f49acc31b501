/*
 * Looks up the editor screen's views by resource id and stores them in the activity's fields. It
 * attaches no click handlers, because the activity sets its own listeners in bindListeners. unbind
 * clears each of the fields.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ForumEditorActivity_ViewBinding implements Unbinder {
  private ForumEditorActivity target;

  public ForumEditorActivity_ViewBinding(ForumEditorActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType also checks the view's class, and its failure message uses the quoted
    // field name.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvBirth = Utils.findRequiredViewAsType(source, R.id.tv_birth, "field 'tvBirth'", TextView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", LinearLayout.class);
    // A layout without this id makes binding throw.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    ForumEditorActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    target.avatar = null;
    target.tvNickName = null;
    target.tvSex = null;
    target.tvBirth = null;
    target.btnSave = null;
    target.avatarLayout = null;
    target.ivBack = null;
  }
}
