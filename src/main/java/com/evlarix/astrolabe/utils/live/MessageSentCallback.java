/*
 * Success callback for one outgoing message. invoke forwards the captured message to
 * onMessageSent, which removes it from the manager's pending list.
 */
package com.evlarix.astrolabe.utils.live;

import com.evlarix.astrolabe.entity.LiveMsgEntity;

import kotlin.jvm.functions.Function0;

public final class MessageSentCallback implements Function0 {
   public final LiveRtcManager manager;
   public final LiveMsgEntity message;

   public MessageSentCallback(LiveRtcManager manager, LiveMsgEntity message) {
      this.manager = manager;
      this.message = message;
   }

   public final Object invoke() {
      this.manager.onMessageSent(this.message);
      return null;
   }
}
