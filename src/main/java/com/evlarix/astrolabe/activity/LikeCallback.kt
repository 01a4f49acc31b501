/*
 * Handles the reply to a like or unlike request for one post in a DynamicActivity list: on status
 * 0 it flips the cached PostItem's like flag and count, stores it back and redraws that row, and a
 * failed call shows its message as a toast.
 */
package com.evlarix.astrolabe.activity

import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.PostItem

internal class LikeCallback(
    private val activity: DynamicActivity,
    private val position: Int,
    private val zan: Boolean
) : ResultCallback2<RequestPayload> {

    override fun onPreExecute() {

    }

    override fun onComplete(resultCode: Int, payload: RequestPayload?) {
        // Nothing is updated once the activity is closing.
        if (activity.isFinishing) return
        if (payload == null) return
        val status = payload.get("status")
        // Any status other than 0 leaves the item as it was.
        if (status.toInt() == 0) {
            val item: PostItem? = activity.postItems[position]
            if (item != null) {
                // zan is the state before the request, so true means unliking: a count of 5
                // becomes 4 and alreadyZan becomes false.
                val cntLike: Int = if (zan) {
                    item.cntLike - 1
                } else {
                    item.cntLike + 1
                }
                item.apply {
                    this.cntLike = cntLike
                    this.alreadyZan = !zan
                }
                activity.postItems.put(position, item)
                // The adapter must already exist here, and the updated map is handed over before
                // only the changed row is redrawn.
                activity.adapter!!.setDataMaps(activity.postItems)
                activity.adapter!!.notifyItemChanged(position)
            }
        }
    }

    override fun onException(e: ApiException?) {
        // A null exception shows no toast.
        if (activity.isFinishing) return
        e?.let {
            activity.showToast4(e.message)
        }
    }

}
