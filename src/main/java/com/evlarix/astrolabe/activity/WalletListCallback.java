/*
 * Kotlin one-argument callback bound to a WalletActivity and a fixed type code; invoke casts its
 * argument to ArrayList and forwards both to onProductsLoaded, returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

public final class WalletListCallback implements Function1 {
   public final WalletActivity activity;
   public final int type;

   public WalletListCallback(WalletActivity activity, int type) {
      this.activity = activity;
      this.type = type;
   }

   @Override
   public final Object invoke(Object param) {
      activity.onProductsLoaded(type, (ArrayList) param);
      return null;
   }
}
