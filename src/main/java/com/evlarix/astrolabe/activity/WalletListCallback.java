package com.evlarix.astrolabe.activity;

import f.e0.c.l;

import java.util.ArrayList;

public final class WalletListCallback implements l {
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
