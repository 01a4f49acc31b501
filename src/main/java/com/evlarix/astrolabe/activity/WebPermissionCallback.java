package com.evlarix.astrolabe.activity;

import com.hjq.permissions.j_2;
import com.hjq.permissions.k_2;

import java.util.List;

/**
 * Passes permission results to the WebBrowserActivity it holds, and keeps that activity reachable
 * for as long as the callback is held.
 */
public final class WebPermissionCallback implements k_2 {
   public final WebBrowserActivity webActivity;

   public WebPermissionCallback(WebBrowserActivity webActivity) {
      this.webActivity = webActivity;
   }

   // Delegates to the interface's default implementation.
   @Override
   public void a(List permissions, boolean flag) {
      j_2.a(this, permissions, flag);
   }

   @Override
   public final void b(List permissions, boolean all) {
      // Hands over both the permission list and the all flag unchanged.
      this.webActivity.onStoragePermissionCallback(permissions, all);
   }
}
