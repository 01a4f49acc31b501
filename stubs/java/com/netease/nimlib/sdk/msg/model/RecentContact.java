// Stand-in for NetEase NIM (not served by any registry here), written from the app's calls.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/** One conversation of the logged-in account, described by its last message. */
public interface RecentContact extends Serializable {
    String getContactId();

    SessionTypeEnum getSessionType();

    int getUnreadCount();

    String getContent();

    MsgTypeEnum getMsgType();

    MsgAttachment getAttachment();

    /** Time of the last message, in milliseconds. */
    long getTime();

    /** Free for the app's use; MsgService.updateRecent stores it. */
    long getTag();

    void setTag(long tag);
}
