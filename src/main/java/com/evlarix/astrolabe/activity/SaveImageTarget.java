/*
 * Glide target that receives the bitmap loaded after a granted save or share request. It hands the
 * bitmap to BitmapShareHelper.saveOrShareBitmap together with the owner's activity and action.
 */
package com.evlarix.astrolabe.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evlarix.astrolabe.utils.BitmapShareHelper;

class SaveImageTarget extends CustomTarget<Bitmap> {
    final SavePermissionCallback owner;

    SaveImageTarget(SavePermissionCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadCleared(Drawable drawable) {

    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // A null bitmap is dropped without any message.
        if (resource == null) {
            return;
        }
        BitmapShareHelper.saveOrShareBitmap(owner.activity, resource, owner.action);
    }
}
