package com.evlarix.astrolabe.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.r.m.c_2;
import com.bumptech.glide.r.n.b_2;
import com.evlarix.astrolabe.utils.BitmapShareHelper;

class SaveImageTarget extends c_2<Bitmap> {
    final SavePermissionCallback owner;

    SaveImageTarget(SavePermissionCallback owner) {
        this.owner = owner;
    }

    @Override
    public void d(Drawable drawable) {

    }

    @Override
    public void e(Bitmap resource, b_2<? super Bitmap> transition) {
        if (resource == null) {
            return;
        }
        BitmapShareHelper.shareOrSave(owner.activity, resource, owner.action);
    }
}
