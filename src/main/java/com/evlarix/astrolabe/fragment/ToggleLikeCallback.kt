/*
 * Handles the result of a like or unlike request for a single feed post. On success it updates
 * that post's like count and liked flag in the fragment's posts map, then redraws that item. A
 * failure shows the error as a toast unless the host is finishing.
 */
package com.evlarix.astrolabe.fragment

import com.google.gson.JsonObject
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver

class ToggleLikeCallback(
    private val fragment: DiscoverFragment,
    private val position: Int,
    private val wasLiked: Boolean
) : ApiObserver<JsonObject>() {

    override fun onFailure(e: ApiException) {
        if (fragment.hostActivity?.isFinishing == true) {
            return
        }
        fragment.showToast(e.detail)
    }

    override fun onSuccess(response: JsonObject) {
        if (fragment.hostActivity?.isFinishing == true) {
            return
        }

        // A status of 0 counts as success. Example: wasLiked true and cntLike 5 give 4 and
        // isAlreadyZan false. If there is no entry at position, nothing changes.
        if (response["status"].asInt == 0) {
            fragment.posts.get(position)?.let {
                val counter = if (wasLiked) it.cntLike - 1 else it.cntLike + 1
                it.cntLike = counter
                it.isAlreadyZan = !wasLiked
                fragment.posts.put(position, it)
                with(fragment.adapter) {
                    setDataMaps(fragment.posts)
                    notifyItemChanged(position)
                }
            }
        }
    }

    override fun onComplete() {
    }
}
