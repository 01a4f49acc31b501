/*
 * Every tab and item field starts non-null: an empty Tab, an empty list, "" or 0. The parser can
 * therefore leave a missing part untouched, and readers need no null checks.
 */
package com.evlarix.astrolabe.mvp.FansContributionList.Api

import com.evlarix.astrolabe.api.ApiModel

/**
 * A user's fan contribution ranking in three tabs (week, month, all), each with its own tip line.
 */
class ContributionListResponse : ApiModel {
    var firstTab: Tab = Tab()
    var secondTab: Tab = Tab()
    var thirdTab: Tab = Tab()

    class Tab {
        var tip: String = ""
        var items: List<ContributionItem> = ArrayList()
    }

    class ContributionItem {
        var avatar: String = ""
        var name: String = ""
        var contribution: Int = 0
        var trend: Int = 0
        var uri: String = ""
    }
}
