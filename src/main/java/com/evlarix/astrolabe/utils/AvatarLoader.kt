/*
 * ImageView extensions that load center-cropped images with Glide and return the view for
 * chaining.
 */
package com.evlarix.astrolabe.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.uinfo.UserService

object AvatarLoader {

    /**
     * Looks up the account's user info from the NIM UserService. When none is found or the lookup
     * throws, the view is left unchanged.
     */
    fun ImageView.loadAvatar(account: String) : ImageView{
        try {
            NIMClient.getService(UserService::class.java).getUserInfo(account)?.apply {
                Glide.with(context).load(avatar).centerCrop().into(this@loadAvatar)
            }
        } catch (e: Exception) {}
        return this
    }

    fun ImageView.loadImage(imageUrl: String): ImageView {
        Glide.with(context).load(imageUrl).placeholder(2131100547)
            .error(2131099684).centerCrop().into(this)
        return this
    }

}
