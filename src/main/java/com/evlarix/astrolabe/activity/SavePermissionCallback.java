package com.evlarix.astrolabe.activity;

import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hjq.permissions.h0;
import com.hjq.permissions.k_2;

import java.util.List;

class SavePermissionCallback implements k_2 {
    final BaseJSActivity activity;
    final String url, action;

    SavePermissionCallback(BaseJSActivity activity, String url, String action) {
        this.activity = activity;
        this.url = url;
        this.action = action;
    }

    @Override
    public void b(List<String> permissions, boolean all) {
        if (all) {
            Glide.with(activity).asBitmap().load(url).into(new SaveImageTarget(this));
        } else {
            Toast.makeText(activity, "需要文件媒体权限", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void a(List<String> permissions, boolean never) {
        k_2.super.a(permissions, never);
        if (never) {
            Toast.makeText(activity, "请手动授予文件媒体权限", Toast.LENGTH_SHORT).show();
            h0.k(activity);
        } else {
            Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
        }
    }
}
