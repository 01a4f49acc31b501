package com.evlarix.astrolabe.fragment;

import g.c0.c.l;

/**
 * Casts its argument to Integer and forwards it to dispatchIntegerResult. It always returns null.
 */
public final class LiveChannelIntConsumer implements l {
   public final LiveChannelFragment fragment;

   public LiveChannelIntConsumer(LiveChannelFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object value) {
      this.fragment.dispatchIntegerResult((Integer) value);
      return null;
   }
}
