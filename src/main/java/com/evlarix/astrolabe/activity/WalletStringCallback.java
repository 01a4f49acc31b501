/*
 * Kotlin one-argument callback bound to a WalletActivity; invoke casts its argument to String,
 * hands it to onPayErrorMessage and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class WalletStringCallback implements Function1 {
   public final WalletActivity activity;

   public WalletStringCallback(WalletActivity activity) {
      this.activity = activity;
   }

   @Override
   public final Object invoke(Object param) {
      activity.onPayErrorMessage((String) param);
      return null;
   }
}
