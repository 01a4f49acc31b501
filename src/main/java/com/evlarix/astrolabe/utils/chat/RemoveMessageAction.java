package com.evlarix.astrolabe.utils.chat;

import com.evlarix.astrolabe.entity.LiveMsgEntity;

/**
 * Success callback for one sent message. It tells its manager to drop that message from the
 * pending queue.
 */
public final class RemoveMessageAction
implements f.e0.c.a_2 {
    public final LiveRtcManager manager;
    public final LiveMsgEntity entity;

    public RemoveMessageAction(LiveRtcManager liveRtcManager, LiveMsgEntity liveMsgEntity) {
        this.manager = liveRtcManager;
        this.entity = liveMsgEntity;
    }

    @Override
    public final Object a() {
        this.manager.removeMessage(this.entity);
        return null;
    }
}
