/*
 * Callbacks through which a presenter passes the gift list, messages and loading state to a
 * screen.
 */
package com.evlarix.astrolabe.mvp.liveGift.View

import com.evlarix.astrolabe.api.ItemHolder
import com.evlarix.astrolabe.mvp.liveGift.model.GiftItem

interface LiveGiftView {
    fun showGifts(holder: ItemHolder<GiftItem>)

    fun showToast(msg: String)

    fun hideLoading()
}
