/*
 * Text-style view holder for custom messages. It shows the attachment's type and content as plain
 * text and, for the card, image and href types, recolours the body text with the attachment's
 * inner colour.
 */
package com.evlarix.astrolabe.utils.uikit.viewholder;

import android.graphics.Color;
import android.text.TextUtils;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.evlarix.astrolabe.utils.uikit.attachment.CardImageAttachment;
import com.evlarix.astrolabe.utils.uikit.attachment.CustomAttachment;
import com.evlarix.astrolabe.utils.uikit.attachment.DefaultCustomAttachment;

public class MsgViewHolderCustom extends MsgViewHolderText {
    public MsgViewHolderCustom(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void layoutDirection() {
        super.layoutDirection();
        CustomAttachment attachment = (CustomAttachment) message.getAttachment();
        // These three types are read as CardImageAttachment. An empty innerColor keeps the colour
        // set by super.layoutDirection, and a value Color.parseColor cannot read, such as "blue2",
        // throws.
        if (attachment.getType().equals("card")|| attachment.getType().equals("image")|| attachment.getType().equals("href")) {
            CardImageAttachment cardAttachment =  (CardImageAttachment) message.getAttachment();
            if (!TextUtils.isEmpty(cardAttachment.getInnerColor())) {
                bodyTextView.setTextColor(Color.parseColor(cardAttachment.getInnerColor()));
            }

        }
    }

    @Override
    protected String getDisplayText() {
        // The shown text has the form "type: card, data: …", with the attachment's content
        // appended.
        DefaultCustomAttachment attachment = (DefaultCustomAttachment)message.getAttachment();
        return "type: " + attachment.getType() + ", data: " + attachment.getContent();
    }
}
