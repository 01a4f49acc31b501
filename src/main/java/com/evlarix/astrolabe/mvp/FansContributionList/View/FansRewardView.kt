/*
 * Callbacks the contribution-list presenter uses to report a loaded list, a failed request or a
 * retry to its screen.
 */
package com.evlarix.astrolabe.mvp.FansContributionList.View

import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.mvp.FansContributionList.Api.ContributionListResponse

interface FansRewardView {
    fun onRewardLoaded(response: ContributionListResponse)
    fun onRewardError(e: ApiException?)
    fun onRetry()
}
