/*
 * Assigns CommentReplyActivity's five bound view fields from views found under source, and unbind
 * nulls them and drops the target. unbind works once, and a second call throws
 * IllegalStateException.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.view.NoHorizontalScrollerViewPager;

public class CommentReplyActivity_ViewBinding implements Unbinder {
    private CommentReplyActivity target;

    public CommentReplyActivity_ViewBinding(CommentReplyActivity target, View source) {
        this.target = target;

        // Each lookup goes by id and expected type, so the layout passed as source must contain
        // all five ids, including the NoHorizontalScrollerViewPager.
        target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
        target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", TextView.class);
        target.ll_emotion_layout = Utils.findRequiredViewAsType(source, R.id.ll_emotion_layout, "field 'll_emotion_layout'", LinearLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NoHorizontalScrollerViewPager.class);
        target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field 'ivEmoji'", ImageView.class);
    }

    @Override
    public void unbind() {
        CommentReplyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes a later unbind hit the null check above.
        this.target = null;

        target.etInput = null;
        target.tvSend = null;
        target.ll_emotion_layout = null;
        target.viewPager = null;
        target.ivEmoji = null;
    }
}
