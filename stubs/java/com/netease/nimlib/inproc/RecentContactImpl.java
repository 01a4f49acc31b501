// Stand-in for NetEase NIM (not served by any registry here), written from the app's calls.
package com.netease.nimlib.inproc;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class RecentContactImpl implements RecentContact {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private int unreadCount;
    private String content;
    private MsgTypeEnum msgType;
    /** Not carried when the contact is passed between screens. */
    private transient MsgAttachment attachment;
    private long time;
    private long tag;

    RecentContactImpl(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    RecentContactImpl copy() {
        RecentContactImpl copy = new RecentContactImpl(contactId, sessionType);
        copy.unreadCount = unreadCount;
        copy.content = content;
        copy.msgType = msgType;
        copy.attachment = attachment;
        copy.time = time;
        copy.tag = tag;
        return copy;
    }

    /** Describes the conversation by this last message: its text, or a short note of what it holds. */
    void update(MessageImpl last) {
        content = last.getContent() != null ? last.getContent() : "[" + last.getMsgType() + "]";
        msgType = last.getMsgType();
        attachment = last.getAttachment();
        time = last.getTime();
    }

    void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public long getTag() {
        return tag;
    }

    @Override
    public void setTag(long tag) {
        this.tag = tag;
    }
}
