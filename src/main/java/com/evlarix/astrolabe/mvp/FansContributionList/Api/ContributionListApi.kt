/*
 * Builds the contribution-list request with the uid as a query parameter and passes it, with a
 * ContributionListParser and the caller's callback, to the shared RequestManager.
 */
package com.evlarix.astrolabe.mvp.FansContributionList.Api

import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.network.RequestManager

class ContributionListApi {
    fun fetchContributionList(uid: String, listener: ResultCallback2<ContributionListResponse>) {
        val url = "https://api.sample.example/ask/live/contribution_list?uid=$uid"
        RequestManager.getInstance().get(url,ContributionListParser(),listener)
    }
}
