/*
 * One-argument callback that LiveRtcManager.sendMessage hands to RtmManager; when invoked it casts
 * its argument to Integer and passes it, with the captured message, to resendMessage, which may
 * send the message again.
 */
package com.evlarix.astrolabe.utils.chat;

import com.evlarix.astrolabe.entity.LiveMsgEntity;
import kotlin.jvm.functions.Function1;

public final class ResendMessageAction
implements Function1 {
    public final LiveRtcManager manager;
    public final LiveMsgEntity entity;

    public ResendMessageAction(LiveRtcManager liveRtcManager, LiveMsgEntity liveMsgEntity) {
        this.manager = liveRtcManager;
        this.entity = liveMsgEntity;
    }

    @Override
    public final Object invoke(Object object) {
        this.manager.resendMessage(this.entity, (Integer)object);
        return null;
    }
}
