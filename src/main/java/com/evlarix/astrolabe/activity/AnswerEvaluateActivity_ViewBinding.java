/*
 * Binds twenty views of AnswerEvaluateActivity by resource id when constructed and sets the same
 * twenty fields to null in unbind. A new field has to be added in both places to be set and later
 * released.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.view.ColoredRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class AnswerEvaluateActivity_ViewBinding implements Unbinder {
  private AnswerEvaluateActivity target;

  public AnswerEvaluateActivity_ViewBinding(AnswerEvaluateActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType throws if its id is missing from the inflated layout or the view
    // has another type, so the layout must contain every one of these ids.
    target.tvActionRight = Utils.findRequiredViewAsType(source, R.id.tvActionRight, "field 'tvActionRight'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.descRating = Utils.findRequiredViewAsType(source, R.id.descRating, "field 'descRating'", ColoredRatingBar.class);
    target.gvWords = Utils.findRequiredViewAsType(source, R.id.gvWords, "field 'gvWords'", RecyclerView.class);
    target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btnCommit, "field 'btnCommit'", Button.class);
    // playProgress goes through findRequiredView without a type argument, so it receives a plain
    // View with no class check, unlike the other fields.
    target.playProgress = Utils.findRequiredView(source, R.id.playProgress, "field 'playProgress'");
    target.ivAudio = Utils.findRequiredViewAsType(source, R.id.iv_audio, "field 'ivAudio'", ImageView.class);
    // The audioLayout field is bound to the view with id editText and typed as TextView, so the
    // field name and the id differ.
    target.audioLayout = Utils.findRequiredViewAsType(source, R.id.editText, "field 'audioLayout'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvActionTitle = Utils.findRequiredViewAsType(source, R.id.tvActionTitle, "field 'tvActionTitle'", TextView.class);
    target.cbFocus = Utils.findRequiredViewAsType(source, R.id.cb_focus, "field 'cbFocus'", CheckBox.class);
    target.tvFocus = Utils.findRequiredViewAsType(source, R.id.tv_focus, "field 'tvFocus'", TextView.class);
    target.llFocus = Utils.findRequiredViewAsType(source, R.id.ll_focus, "field 'llFocus'", LinearLayout.class);
    target.cbBlack = Utils.findRequiredViewAsType(source, R.id.cb_black, "field 'cbBlack'", CheckBox.class);
    target.tvBlack = Utils.findRequiredViewAsType(source, R.id.tv_black, "field 'tvBlack'", TextView.class);
    target.llBlacklist = Utils.findRequiredViewAsType(source, R.id.ll_blacklist, "field 'llBlacklist'", LinearLayout.class);
    target.tvSecond = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'tvSecond'", TextView.class);
    target.tvComments = Utils.findRequiredViewAsType(source, R.id.tv_comments, "field 'tvComments'", TextView.class);
  }

  @Override
  public void unbind() {
    AnswerEvaluateActivity target = this.target;
    // A second unbind throws IllegalStateException, because target is set to null on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's view fields are null, and any code that runs later in the
    // activity must not use them.
    target.tvActionRight = null;
    target.titleLayout = null;
    target.tvDuration = null;
    target.ivAvatar = null;
    target.descRating = null;
    target.gvWords = null;
    target.btnCommit = null;
    target.playProgress = null;
    target.ivAudio = null;
    target.audioLayout = null;
    target.ivBack = null;
    target.tvActionTitle = null;
    target.cbFocus = null;
    target.tvFocus = null;
    target.llFocus = null;
    target.cbBlack = null;
    target.tvBlack = null;
    target.llBlacklist = null;
    target.tvSecond = null;
    target.tvComments = null;
  }
}
