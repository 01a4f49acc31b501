/*
 * Failure callback for one outgoing message, which LiveRtcManager.sendMessage hands to RtmManager.
 * The Integer error code it receives is forwarded with the captured message to onMessageFailed,
 * which may resend it.
 */
package com.evlarix.astrolabe.utils.live;

import com.evlarix.astrolabe.entity.LiveMsgEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MessageRetryCallback implements Function1 {
   public final LiveRtcManager manager;
   public final LiveMsgEntity message;

   public MessageRetryCallback(LiveRtcManager manager, LiveMsgEntity message) {
      this.manager = manager;
      this.message = message;
   }

   public final Object invoke(Object p1) {
      this.invoke((Integer) p1);
      return null;
   }

   public final Unit invoke(Integer code) {
      return this.manager.onMessageFailed(this.message, code);
   }
}
