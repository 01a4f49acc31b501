package com.evlarix.astrolabe.activity;

import com.hjq.permissions.j_2;
import com.hjq.permissions.k_2;

import java.util.List;

/**
 * Only b reaches the held activity; a is delegated to j_2.a.
 */
public final class WebBrowserPermissionCallback implements k_2 {
    public final WebBrowserActivity target;

    public WebBrowserPermissionCallback(WebBrowserActivity webBrowserActivity) {
        this.target = webBrowserActivity;
    }

    @Override
    public void a(List list, boolean z) {
        j_2.a(this, list, z);
    }

    @Override
    public final void b(List list, boolean z) {
        // The list and flag are passed on unchanged.
        this.target.onCameraPermissionCallback(list, z);
    }
}
