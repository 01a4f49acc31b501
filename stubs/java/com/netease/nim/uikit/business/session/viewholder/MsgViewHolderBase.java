// Stand-in for the NetEase NIM UI kit (a source module with no artifact), written from the app's calls.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * One message row: time, the sender's avatar on its side, and the content that a subclass
 * inflates from getContentResId() and fills in bindContentView().
 */
public abstract class MsgViewHolderBase {
    protected Context context;
    protected View view;
    protected IMMessage message;
    private TextView timeView;
    private ImageView avatarLeft;
    private ImageView avatarRight;
    private FrameLayout contentContainer;
    private TextView alertView;

    /**
     * The adapter argument is dropped here, while the kit's holder keeps it in a field.
     */
    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    /** Background resource of received content; 0 for none. */
    protected int leftBackground() {
        // Received content has no background by default here, whereas the kit's default is its
        // left bubble drawable.
        return 0;
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    /** Binds the row; showTime is decided by the list. */
    public final void bind(View itemView, IMMessage message, boolean showTime) {
        if (view == null) {
            view = itemView;
            context = itemView.getContext();
            timeView = itemView.findViewById(R.id.message_item_time);
            avatarLeft = itemView.findViewById(R.id.message_item_portrait_left);
            avatarRight = itemView.findViewById(R.id.message_item_portrait_right);
            contentContainer = itemView.findViewById(R.id.message_item_content);
            alertView = itemView.findViewById(R.id.message_item_alert);
            LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
            inflateContentView();
            contentContainer.setOnClickListener(v -> onItemClick());
        }
        this.message = message;
        timeView.setVisibility(showTime ? View.VISIBLE : View.GONE);
        timeView.setText(TimeUtil.getDateTimeString(message.getTime(), "yyyy-MM-dd HH:mm"));
        boolean received = isReceivedMessage();
        ImageView avatar = received ? avatarLeft : avatarRight;
        avatarLeft.setVisibility(received ? View.VISIBLE : View.GONE);
        avatarRight.setVisibility(received ? View.GONE : View.VISIBLE);
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(message.getFromAccount());
        Glide.with(context).load(user == null ? null : user.getAvatar()).placeholder(R.drawable.default_avator).into(avatar);
        // Sent content always goes without a background here, while the kit gives it a right
        // bubble through rightBackground().
        int background = received ? leftBackground() : 0;
        if (background != 0) {
            contentContainer.setBackgroundResource(background);
        } else {
            contentContainer.setBackground(null);
        }
        alertView.setVisibility(!received && message.getStatus() == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
        bindContentView();
    }
}
