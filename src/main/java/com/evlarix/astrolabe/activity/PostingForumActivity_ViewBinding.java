/*
 * Connects the posting screen's widgets to PostingForumActivity's fields. The constructor resolves
 * each id under the given source view, checks its class and writes it into the activity; unbind
 * later sets those same fields back to null. The binding holds only the activity reference and
 * registers no listeners, so undoing it means just clearing fields. The fields are valid only
 * between construction and unbind, and unbind throws if it is called again.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.view.NoHorizontalScrollerViewPager;

public class PostingForumActivity_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run; that null is what marks the binding as released.
     */
    private PostingForumActivity target;

    /**
     * Each line fails fast with an exception naming the field if the id is missing or the view has
     * another class. The layout inflated into source must therefore contain every one of these
     * ids.
     */
    public PostingForumActivity_ViewBinding(PostingForumActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvNext = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.tv_next, "field 'tvNext'", TextView.class);
        target.etTitle = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.et_title, "field 'etTitle'", EditText.class);
        // The two dividers are fetched without a class argument, so only their presence is checked
        // and they are stored as plain View.
        target.titleDivider = Utils.findRequiredView(source, com.evlarix.astrolabe.R.id.titleDivider, "field 'titleDivider'");
        target.etContent = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.et_content, "field 'etContent'", EditText.class);
        target.mediaLayout = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.mediaLayout, "field 'mediaLayout'", LinearLayout.class);
        target.locationLayout = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.locationLayout, "field 'locationLayout'", LinearLayout.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.mediaDivider = Utils.findRequiredView(source, com.evlarix.astrolabe.R.id.mediaDivider, "field 'mediaDivider'");
        target.chooseMediaLayout = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.chooseMediaLayout, "field 'chooseMediaLayout'", LinearLayout.class);
        target.ivImage = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.iv_image, "field 'ivImage'", ImageView.class);
        target.ivVideo = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.iv_video, "field 'ivVideo'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.anonymousLayout = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.anonymousLayout, "field 'anonymousLayout'", LinearLayout.class);
        target.anonymousToggle = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.anonymousToggle, "field 'anonymousToggle'", ToggleButton.class);
        target.ivEmoji = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.iv_emoji, "field 'ivEmoji'", ImageView.class);
        target.ll_emotion_layout = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.ll_emotion_layout, "field 'll_emotion_layout'", LinearLayout.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.contentLayout, "field 'contentLayout'", LinearLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.viewPager, "field 'viewPager'", NoHorizontalScrollerViewPager.class);
        target.rootView = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.rootView, "field 'rootView'", LinearLayout.class);
        // Two fields take ids that differ from their names: setViewPermissionView reads
        // setViewPermissionLayout and tvHideName reads tv_post_forum_hidename. Renaming either id
        // in the layout means changing it here as well.
        target.setViewPermissionView = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.setViewPermissionLayout, "field 'setViewPermissionView'", LinearLayout.class);
        target.tvHideName = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.tv_post_forum_hidename, "field 'tvHideName'", TextView.class);
        target.tvPermissonHint = Utils.findRequiredViewAsType(source, com.evlarix.astrolabe.R.id.tv_permissonHint, "field 'tvPermissonHint'", TextView.class);
    }

    @Override
    public void unbind() {
        PostingForumActivity target = this.target;
        // Reached only on a repeated call, because target is cleared right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Clears the fields in the order they were bound. The constructor and this list must cover
        // the same fields, or a field bound there will keep its view after unbind.
        target.ivBack = null;
        target.tvNext = null;
        target.etTitle = null;
        target.titleDivider = null;
        target.etContent = null;
        target.mediaLayout = null;
        target.locationLayout = null;
        target.tvAddress = null;
        target.mediaDivider = null;
        target.chooseMediaLayout = null;
        target.ivImage = null;
        target.ivVideo = null;
        target.tvTitle = null;
        target.anonymousLayout = null;
        target.anonymousToggle = null;
        target.ivEmoji = null;
        target.ll_emotion_layout = null;
        target.contentLayout = null;
        target.viewPager = null;
        target.rootView = null;
        target.setViewPermissionView = null;
        target.tvHideName = null;
        target.tvPermissonHint = null;
    }
}
