/*
 * Passes a banner response from an API call to the list activity for display, unless that activity
 * is already finishing.
 */
package com.evlarix.astrolabe

import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.BannerResp
import com.evlarix.astrolabe.api.ResultCallback2

internal class TokenChatCallback(private val activity: DivinerListActivity) : ResultCallback2<BannerResp> {

    override fun onPreExecute() {}

    /**
     * The integer argument is unused, and a null response shows nothing.
     */
    override fun onComplete(i: Int, t: BannerResp?) {
        // Stops here so a screen that is already closing does not get a new banner list.
        if (activity.isFinishing) {
            return
        }

        t?.let {
            activity.showBannerList(it)
        }
    }

    override fun onException(e: ApiException) {}
}
