// Stand-in for the NetEase NIM UI kit (a source module with no artifact), written from the app's calls.
package com.netease.nim.uikit.business.session.viewholder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.customization.DefaultRecentCustomization;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/** A message shown as text in a bubble; tips are shown plain. */
public class MsgViewHolderText extends MsgViewHolderBase {
    protected TextView bodyTextView;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        layoutDirection();
        bodyTextView.setText(getDisplayText());
    }

    /** Bubble colour and text colour by the message's side. */
    protected void layoutDirection() {
        if (message.getMsgType() == MsgTypeEnum.tip) {
            bodyTextView.setBackground(null);
            bodyTextView.setTextColor(Color.GRAY);
            return;
        }
        // A bubble is drawn in code here with fixed colours, while the kit takes its left and
        // right bubble drawables from its resources.
        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        bubble.setColor(isReceivedMessage() ? Color.WHITE : Color.parseColor("#8B6CF6"));
        bodyTextView.setBackground(bubble);
        bodyTextView.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
    }

    protected String getDisplayText() {
        if (message.getContent() != null) {
            return message.getContent();
        }
        return DefaultRecentCustomization.digestOf(message.getMsgType(), "");
    }
}
