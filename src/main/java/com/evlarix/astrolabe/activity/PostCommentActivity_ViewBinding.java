/*
 * Binds PostCommentActivity's view fields to views found under a source root and later clears
 * them. The constructor looks up each id with ButterKnife's Utils, casts it to the field's type
 * and writes it straight into the activity's field; unbind reverses this by nulling the same
 * fields. The constructor must run before the activity reads any of these fields. Unbind may run
 * only once per binding, because it clears the stored target and throws on a second call.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.view.MyListView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostCommentActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. It is set in the constructor and cleared by unbind, so
     * null here means the binding has already been released.
     */
    private PostCommentActivity target;

    /**
     * Every lookup is required. If an id is absent under source, or the view is not of the
     * requested class, Utils throws, and the quoted field name appears in that error. A layout
     * change that drops or retypes one of these views therefore fails here rather than at first
     * use.
     */
    public PostCommentActivity_ViewBinding(PostCommentActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        // The fully qualified R and the imported R on the line above name the same class, so all
        // ids here come from one resource set.
        target.tvTitle = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivAction = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.iv_action, "field 'ivAction'", ImageView.class);
        target.tvReply = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.tv_reply, "field 'tvReply'", TextView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.tv_name, "field 'tvName'", TextView.class);
        target.ivSex = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.iv_sex, "field 'ivSex'", ImageView.class);
        target.tvOwner = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.tv_owner, "field 'tvOwner'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.tv_date, "field 'tvDate'", TextView.class);
        target.ivLike = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.iv_like, "field 'ivLike'", ImageView.class);
        target.tvLikeCnt = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.tv_likeCnt, "field 'tvLikeCnt'", TextView.class);
        target.tvComment = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.tv_comment, "field 'tvComment'", TextView.class);
        target.replyLayout = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.replyLayout, "field 'replyLayout'", LinearLayout.class);
        target.listReply = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.list_reply, "field 'listReply'", MyListView.class);
        target.userLayout = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.userLayout, "field 'userLayout'", RelativeLayout.class);
        target.likeLayout = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.likeLayout, "field 'likeLayout'", LinearLayout.class);
        target.tvAction = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.tv_action, "field 'tvAction'", TextView.class);
        target.audioLayout = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.audioLayout, "field 'audioLayout'", LinearLayout.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.tv_duration, "field 'tvDuration'", TextView.class);
        target.ivPrivate = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.iv_private, "field 'ivPrivate'", ImageView.class);
        // playProgress goes through findRequiredView without a class, so only its presence is
        // checked and the field receives it as a plain View.
        target.playProgress = Utils.findRequiredView(source, com.evlarix.astrolabe.R.id.playProgress, "field 'playProgress'");
        target.ivAudio = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.iv_audio, "field 'ivAudio'", ImageView.class);
        target.actionView = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.actionView, "field 'actionView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PostCommentActivity target = this.target;
        // Guards against a second unbind: target is nulled just below, before the fields, so any
        // repeated call reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Nulling each field drops the activity's references to these views. Keep this list in
        // step with the constructor, or a field bound there will keep its view after unbind.
        target.ivBack = null;
        target.tvTitle = null;
        target.ivAction = null;
        target.tvReply = null;
        target.avatar = null;
        target.tvName = null;
        target.ivSex = null;
        target.tvOwner = null;
        target.tvDate = null;
        target.ivLike = null;
        target.tvLikeCnt = null;
        target.tvComment = null;
        target.replyLayout = null;
        target.listReply = null;
        target.userLayout = null;
        target.likeLayout = null;
        target.tvAction = null;
        target.audioLayout = null;
        target.tvDuration = null;
        target.ivPrivate = null;
        target.playProgress = null;
        target.ivAudio = null;
        target.actionView = null;
    }
}
