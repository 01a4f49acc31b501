// Stand-in for the NetEase NIM UI kit (a source module with no artifact), written from the app's calls.
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.impl.customization.DefaultRecentCustomization;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class NimUIKit {
    /** The in-process IM server has no teams, so there is never a team session to open. */
    public static void startTeamSession(Context context, String teamId) {
    }

    /** Message rows whose attachment is of this class (or a subclass) are drawn by viewHolder. */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        NimUIKitImpl.registerMsgItemViewHolder(attach, viewHolder);
    }

    /** Supplies the digest text and colour of the recent-contacts list. */
    public static void setRecentCustomization(DefaultRecentCustomization customization) {
        NimUIKitImpl.setRecentCustomization(customization);
    }
}
