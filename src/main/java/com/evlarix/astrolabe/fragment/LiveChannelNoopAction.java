package com.evlarix.astrolabe.fragment;

import g.c0.c.a;

/**
 * Stateless shared instance. Each call runs the static default action and returns null.
 */
public final class LiveChannelNoopAction implements a {
   public static final LiveChannelNoopAction INSTANCE = new LiveChannelNoopAction();

   private LiveChannelNoopAction() {
   }

   @Override
   public final Object invoke() {
      LiveChannelFragment.RationalConsumeCallback.onDefaultAction();
      return null;
   }
}
