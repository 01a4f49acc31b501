/*
 * Turns the response text into a ContributionListResponse by running parseTab on the week, month
 * and all objects, each read independently.
 */
package com.evlarix.astrolabe.mvp.FansContributionList.Api

import com.evlarix.astrolabe.api.parser.ResponseParser
import org.json.JSONObject

/**
 * Reads the "week", "month" and "all" tabs: {tip, items: [{avatar, nickname, contribution, trend,
 * uri}]}. A missing tab stays empty.
 */
class ContributionListParser : ResponseParser<ContributionListResponse>() {
    override fun parse(content: String): ContributionListResponse {
        // JSONObject throws JSONException when the text is not a JSON object, so a malformed body
        // fails the whole parse instead of giving empty tabs.
        val json = JSONObject(content)
        val response = ContributionListResponse()
        response.firstTab = parseTab(json.optJSONObject("week"))
        response.secondTab = parseTab(json.optJSONObject("month"))
        response.thirdTab = parseTab(json.optJSONObject("all"))
        return response
    }

    private fun parseTab(json: JSONObject?): ContributionListResponse.Tab {
        val tab = ContributionListResponse.Tab()
        if (json == null) {
            return tab
        }
        tab.tip = json.optString("tip")
        val items = ArrayList<ContributionListResponse.ContributionItem>()
        val array = json.optJSONArray("items")
        if (array != null) {
            for (i in 0 until array.length()) {
                // Entries that are not objects are skipped, so an items array [{...}, 5, {...}]
                // gives two items.
                val obj = array.optJSONObject(i) ?: continue
                val item = ContributionListResponse.ContributionItem()
                item.avatar = obj.optString("avatar")
                item.name = obj.optString("nickname")
                // optInt gives 0 for a missing or non-numeric value, and optString gives "" for a
                // missing key, so an item with gaps still becomes a row.
                item.contribution = obj.optInt("contribution")
                item.trend = obj.optInt("trend")
                item.uri = obj.optString("uri")
                items.add(item)
            }
        }
        tab.items = items
        return tab
    }
}
