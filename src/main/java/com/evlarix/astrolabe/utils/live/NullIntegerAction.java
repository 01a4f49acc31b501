/*
 * A one-argument callback that casts its argument to Integer and ignores it, shared through
 * INSTANCE; leaveChannel passes it to RtmManager.
 */
package com.evlarix.astrolabe.utils.live;

import kotlin.jvm.functions.Function1;

public final class NullIntegerAction implements Function1 {
   public static final NullIntegerAction INSTANCE = new NullIntegerAction();

   public final Object invoke(Object p1) {
      this.invoke((Integer) p1);
      return null;
   }

   public final void invoke(Integer code) {
   }

   private NullIntegerAction() {
   }
}
