/*
 * Permission-request callback bound to one WebBrowserActivity; when permissions are granted it
 * passes the granted permission list and the all-granted flag straight to that activity's
 * onCameraPermissionCallback.
 */
package com.evlarix.astrolabe.activity;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/**
 * Only onGranted reaches the held activity; onDenied keeps the interface's default.
 */
public final class WebBrowserPermissionCallback implements OnPermissionCallback {
    public final WebBrowserActivity target;

    public WebBrowserPermissionCallback(WebBrowserActivity webBrowserActivity) {
        this.target = webBrowserActivity;
    }

    @Override
    public void onDenied(List list, boolean doNotAskAgain) {
        OnPermissionCallback.super.onDenied(list, doNotAskAgain);
    }

    @Override
    public final void onGranted(List list, boolean allGranted) {
        this.target.onCameraPermissionCallback(list, allGranted);
    }
}
