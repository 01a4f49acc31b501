// Stand-in for NetEase NIM (not served by any registry here), written from the app's calls.
package com.netease.nimlib.inproc;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;
import java.util.UUID;

/** A message as one account holds it. */
public class MessageImpl implements IMMessage {
    private String uuid;
    private String sessionId;
    private final SessionTypeEnum sessionType;
    private final MsgTypeEnum msgType;
    private String content;
    private MsgAttachment attachment;
    private String fromAccount;
    private String fromNick;
    private long time;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;
    private CustomMessageConfig config;
    private Map<String, Object> pushPayload;

    /** A new outgoing message from the logged-in account. */
    public MessageImpl(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
        this.uuid = UUID.randomUUID().toString().replace("-", "");
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.fromAccount = InProcessClient.get().getAccount();
        this.time = System.currentTimeMillis();
    }

    private MessageImpl(MessageImpl other) {
        uuid = other.uuid;
        sessionId = other.sessionId;
        sessionType = other.sessionType;
        msgType = other.msgType;
        content = other.content;
        attachment = other.attachment;
        fromAccount = other.fromAccount;
        fromNick = other.fromNick;
        time = other.time;
        direct = other.direct;
        status = other.status;
        attachStatus = other.attachStatus;
        config = other.config;
        pushPayload = other.pushPayload;
    }

    /** The same message as the P2P receiver holds it: its session is the sender. */
    MessageImpl receivedCopy(MsgAttachment parsedAttachment) {
        MessageImpl copy = new MessageImpl(this);
        copy.sessionId = fromAccount;
        copy.direct = MsgDirectionEnum.In;
        copy.status = MsgStatusEnum.success;
        copy.attachment = parsedAttachment;
        return copy;
    }

    void markSent(String account, String nick) {
        fromAccount = account;
        fromNick = nick;
        direct = MsgDirectionEnum.Out;
        status = MsgStatusEnum.success;
        if (attachment instanceof FileAttachment) {
            attachStatus = AttachStatusEnum.transferred;
        }
    }

    boolean countsUnread() {
        return config == null || config.enableUnreadCount;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    @Override
    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload;
    }

    /** The in-process server keeps no blacklists, so no message is ever refused. */
    @Override
    public boolean isInBlackList() {
        return false;
    }
}
