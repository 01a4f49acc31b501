/*
 * Routes a permission result for the web browser screen. A grant goes to the activity's
 * storage-permission handler, with the granted list and whether all permissions were granted, and
 * a denial falls back to the library's default.
 */
package com.evlarix.astrolabe.activity;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

public final class WebPermissionCallback implements OnPermissionCallback {
   public final WebBrowserActivity webActivity;

   public WebPermissionCallback(WebBrowserActivity webActivity) {
      this.webActivity = webActivity;
   }

   // Delegates to the interface's default implementation.
   @Override
   public void onDenied(List permissions, boolean doNotAskAgain) {
      OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
   }

   @Override
   public final void onGranted(List permissions, boolean all) {
      this.webActivity.onStoragePermissionCallback(permissions, all);
   }
}
