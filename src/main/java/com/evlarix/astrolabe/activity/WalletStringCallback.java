package com.evlarix.astrolabe.activity;

import f.e0.c.l;

public final class WalletStringCallback implements l {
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
