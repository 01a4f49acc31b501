/*
 * Wraps the two gift endpoints. fetchGiftList sends a GET whose body GiftListParser turns into a
 * GenericList of GiftItem. sendGift builds form parameters and POSTs them, with StringMapParser
 * reading the reply. Both pass the caller's callback straight to the shared RequestManager
 * instance, so the caller gets results and errors only through that callback.
 */
package com.evlarix.astrolabe.mvp.gift

import com.evlarix.astrolabe.api.GenericList
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.api.parser.StringMapParser
import com.evlarix.astrolabe.network.RequestManager
import com.evlarix.astrolabe.network.RequestParams

class GiftApi {
    fun fetchGiftList(listApiRequestListener: ResultCallback2<GenericList<GiftItem>?>) {
        val requestImp = GiftListParser()
        val request = "https://api.liveapp.example/ask/live/gift/list"
        RequestManager.getInstance().get(request, requestImp, listApiRequestListener)
    }

    fun sendGift(
        giftId: Int,
        giftCount: Int,
        toUserId: Int,
        position: String,
        liveChannel: String?,
        listener: ResultCallback2<RequestPayload>
    ) {
        // Ids and counts go out as decimal strings, so a giftCount of 3 is sent as "3".
        val params = RequestParams()
        params.put("gift_id", giftId.toString())
        params.put("gift_count", giftCount.toString())
        params.put("to_user_id", toUserId.toString())
        params.put("position", position)
        // live_channel is optional: when liveChannel is null the key is left out of the request.
        if (liveChannel != null) {
            params.put("live_channel", liveChannel)
        }
        val request = "https://api.liveapp.example/ask/live/gift/order"
        RequestManager.getInstance().post(request, params, StringMapParser(), listener)
    }
}
