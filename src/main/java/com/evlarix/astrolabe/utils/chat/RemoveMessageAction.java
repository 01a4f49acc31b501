/*
 * No-argument callback that LiveRtcManager.sendMessage hands to RtmManager; when invoked it
 * removes its one captured message from the captured manager's messageQueue through removeMessage.
 */
package com.evlarix.astrolabe.utils.chat;

import com.evlarix.astrolabe.entity.LiveMsgEntity;
import kotlin.jvm.functions.Function0;

public final class RemoveMessageAction
implements Function0 {
    public final LiveRtcManager manager;
    public final LiveMsgEntity entity;

    public RemoveMessageAction(LiveRtcManager liveRtcManager, LiveMsgEntity liveMsgEntity) {
        this.manager = liveRtcManager;
        this.entity = liveMsgEntity;
    }

    @Override
    public final Object invoke() {
        this.manager.removeMessage(this.entity);
        return null;
    }
}
