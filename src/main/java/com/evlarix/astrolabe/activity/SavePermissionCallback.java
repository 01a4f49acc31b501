/*
 * Receives the XXPermissions result for saveOrShareImage. When every requested permission is
 * granted, Glide loads url as a bitmap into a SaveImageTarget, which saves or shares it according
 * to action. A partial grant or a denial only shows a toast.
 */
package com.evlarix.astrolabe.activity;

import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

class SavePermissionCallback implements OnPermissionCallback {
    final BaseJSActivity activity;
    final String url, action;

    SavePermissionCallback(BaseJSActivity activity, String url, String action) {
        this.activity = activity;
        this.url = url;
        this.action = action;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        if (all) {
            Glide.with(activity).asBitmap().load(url).into(new SaveImageTarget(this));
        } else {
            Toast.makeText(activity, "需要文件媒体权限", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        OnPermissionCallback.super.onDenied(permissions, never);
        // A permanent denial also calls startPermissionActivity after the toast, so the user can
        // grant the permission there by hand.
        if (never) {
            Toast.makeText(activity, "请手动授予文件媒体权限", Toast.LENGTH_SHORT).show();
            XXPermissions.startPermissionActivity(activity);
        } else {
            Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
        }
    }
}
