/*
 * Loads the gift list through GiftApi and hands the outcome to a LiveGiftView. onPreExecute calls
 * the view's idle hook. A list reaches onGiftsLoaded only while the activity is not finishing. Any
 * exception becomes an onError call with a message.
 */
package com.evlarix.astrolabe.mvp.gift.ui

import android.app.Activity
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.GenericList
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.mvp.gift.GiftApi
import com.evlarix.astrolabe.mvp.gift.GiftItem
import com.evlarix.astrolabe.mvp.liveGift.View.LiveGiftView

class GiftPresenter(
    val activity: Activity,
    val view: LiveGiftView
) {
    private val api: GiftApi = GiftApi()

    fun loadGiftList() {
        api.fetchGiftList(object : ResultCallback2<GenericList<GiftItem>?> {
            override fun onPreExecute() {
                view.onPresenterIdle()
            }

            override fun onComplete(i: Int, list: GenericList<GiftItem>?) {

                if (activity != null && !activity.isFinishing) {
                    // A null list is dropped, so in that case the view gets neither data nor an
                    // error.
                    if (list == null) return
                    view.onGiftsLoaded(list)
                }


            }

            override fun onException(e: ApiException?) {
                // Uses the exception's message when there is one; a null exception or null message
                // falls back to a fixed text.
                if (e?.message != null) {
                    view.onError(e.message!!)
                } else {
                    view.onError("获取失败")
                }
            }
        })
    }
}
