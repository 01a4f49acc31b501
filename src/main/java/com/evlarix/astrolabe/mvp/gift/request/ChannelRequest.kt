/*
 * Wraps two ApiRequests calls, with the channel fixed when the object is created.
 */
package com.evlarix.astrolabe.mvp.gift.request

import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2

class ChannelRequest(val channel: String?) {

    fun giveGift(page: Int, pageSize: Int, nickName: String, apiRequestListener: ResultCallback2<RequestPayload>) {
        // A null channel means no request is made and the callback is never invoked.
        channel?.let {
            ApiRequests.getLiveCanGiveTimeUsers(page, pageSize, it, nickName, apiRequestListener)
        }
    }

    fun requestGiveFreeTime(userId: Int, freeTime: Int, callback: ResultCallback2<RequestPayload>) {
        // The user id is sent as a string, and the channel is passed on even when it is null.
        ApiRequests.giveTimeChat(userId.toString(), channel, freeTime, callback)
    }

}
