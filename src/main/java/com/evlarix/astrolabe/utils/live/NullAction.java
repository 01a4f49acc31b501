/*
 * A no-argument callback that does nothing, shared through INSTANCE; leaveChannel passes it to
 * RtmManager.
 */
package com.evlarix.astrolabe.utils.live;

import kotlin.jvm.functions.Function0;

public final class NullAction implements Function0 {
   public static final NullAction INSTANCE = new NullAction();

   public final Object invoke() {
      return null;
   }

   private NullAction() {
   }
}
