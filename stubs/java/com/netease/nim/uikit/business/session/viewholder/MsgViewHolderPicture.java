// Stand-in for the NetEase NIM UI kit (a source module with no artifact), written from the app's calls.
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;

/** An image message as a thumbnail; a tap shows it whole. */
public class MsgViewHolderPicture extends MsgViewHolderBase {
    private ImageView thumbnail;

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    protected void inflateContentView() {
        thumbnail = findViewById(R.id.message_item_thumb_thumbnail);
    }

    @Override
    protected void bindContentView() {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        Glide.with(context).load(attachment == null ? null : attachment.getThumbUrl()).into(thumbnail);
    }

    @Override
    protected void onItemClick() {
        WatchMessagePictureActivity.start(context, message);
    }
}
