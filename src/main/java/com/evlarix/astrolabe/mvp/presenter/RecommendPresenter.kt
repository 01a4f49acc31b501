/*
 * Loads the gift list from GiftShopRepository and forwards the result to a LiveGiftView. Results
 * are delivered only while the activity exists and is not finishing. Errors become a toast, and
 * loading is hidden in `onComplete`.
 */
package com.evlarix.astrolabe.mvp.presenter

import android.app.Activity
import com.evlarix.astrolabe.listener.Callback
import com.evlarix.astrolabe.api.ItemHolder
import com.evlarix.astrolabe.mvp.liveGift.model.GiftItem
import com.evlarix.astrolabe.mvp.liveGift.model.GiftShopRepository
import com.evlarix.astrolabe.mvp.liveGift.View.LiveGiftView
import com.evlarix.astrolabe.network.ApiException

class RecommendPresenter(
    activity: Activity,
    view: LiveGiftView
) {

    private val model = GiftShopRepository()

    var activity: Activity? = activity
        private set

    var view: LiveGiftView? = view
        private set

    fun loadRecommendList() {
        model.loadGiftList(object : Callback<ItemHolder<GiftItem>> {

            override fun onSuccess(holder: ItemHolder<GiftItem>) {
                // This drops results that arrive after the screen has started finishing, so the
                // view is not updated at that point.
                if (activity != null && !activity!!.isFinishing) {
                    view?.showGifts(holder)
                }
            }

            override fun onError(ex: ApiException?) {
                // The server's message takes precedence. The fixed fallback text is used only when
                // there is no exception.
                ex?.detail?.let {
                    view?.showToast(it)
                    // Because `let` is inline, this `return` leaves `onError` itself, so the
                    // fallback toast below is not shown as well.
                    return
                }
                view?.showToast("获取失败")
            }

            override fun onComplete() {
                // This runs regardless of the outcome in this object, so the loading indicator is
                // hidden after both success and error.
                view?.hideLoading()
            }
        })
    }
}
