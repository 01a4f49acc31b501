package com.evlarix.astrolabe.fragment;

import g.c0.c.l;

/**
 * Casts its argument to Integer and forwards it to dispatchInteger. It always returns null.
 */
public final class LiveChannelIntCallback implements l {
   public final LiveChannelFragment fragment;

   public LiveChannelIntCallback(LiveChannelFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object value) {
      this.fragment.dispatchInteger((Integer) value);
      return null;
   }
}
