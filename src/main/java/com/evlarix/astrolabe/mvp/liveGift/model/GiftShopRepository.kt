/*
 * Sends the gift-list and gift-order requests through a newly built ServiceHolder service, running
 * each on the io scheduler and delivering the result on the main thread. Two nested observers
 * adapt ApiObserver results to the caller's Callback. The list response is parsed with
 * GiftListParser, and the order response's raw JSON text is wrapped in a RequestPayload.
 */
package com.evlarix.astrolabe.mvp.liveGift.model

import com.google.gson.JsonObject
import com.evlarix.astrolabe.api.ItemHolder
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.entity.GiftOrderBody
import com.evlarix.astrolabe.listener.Callback
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class GiftShopRepository {
    fun loadGiftList(listApiRequestListener: Callback<ItemHolder<GiftItem>>) {
        ServiceHolder().service.getLiveGiftList().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(GiftListCallback(listApiRequestListener))
    }

    fun sendGift(
        giftId: Int,
        count: Int,
        receiverId: Int,
        position: String,
        msg: String?,
        listener: Callback<RequestPayload>
    ) {
        // A null or empty message is sent as an empty string, so the order body never carries
        // null.
        ServiceHolder().service.createGiftOrder(
            GiftOrderBody(
                giftId, count, receiverId, position, if (msg.isNullOrEmpty()) "" else msg
            )
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(GiftOrderCallback(listener))

    }

    class GiftOrderCallback(private val listener: Callback<RequestPayload>) :
        ApiObserver<JsonObject>() {
        override fun onFailure(e: ApiException) {
            listener.onError(e)
        }

        override fun onSuccess(response: JsonObject) {
            listener.onSuccess(RequestPayload(response.toString()))
        }

        override fun onComplete() {
        }

    }

    /**
     * Failures are passed to onError unchanged. A successful response is serialized back to text
     * because GiftListParser parses JSON strings.
     */
    class GiftListCallback(private val listener: Callback<ItemHolder<GiftItem>>) :
        ApiObserver<JsonObject>() {
        override fun onFailure(e: ApiException) {
            listener.onError(e)
        }

        override fun onSuccess(response: JsonObject) {
            listener.onSuccess(GiftListParser().parseGiftList(response.toString()))
        }

        override fun onComplete() {

        }
    }
}
