/*
 * Reads three optional sections from a JSON object into StatisticsData: ask and chat each become a
 * CountItem, and divination becomes a ScoreItem with tags.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.StatisticsData
import org.json.JSONException
import org.json.JSONObject

class CounterParser : ResponseParser<StatisticsData>() {

    @Throws(JSONException::class)
    override fun parse(raw: String): StatisticsData {
        val stats = StatisticsData()
        val json = JSONObject(raw)
        // A missing or non-object ask leaves firstStat unassigned; chat and divination follow the
        // same rule for secondStat and detail.
        val ask = json.optJSONObject("ask")
        if (ask != null) {
            val item = StatisticsData.CountItem()
            item.count = ask.optInt("count")
            stats.firstStat = item
        }
        val chat = json.optJSONObject("chat")
        if (chat != null) {
            val item = StatisticsData.CountItem()
            item.count = chat.optInt("count")
            stats.secondStat = item
        }
        val divination = json.optJSONObject("divination")
        if (divination != null) {
            val item = StatisticsData.ScoreItem()
            // The score is taken from the count key of divination, not from a score key.
            item.score = divination.optInt("count")
            // Tags come from the accids array, with each element converted to text; without that
            // array, tags is not assigned.
            val tags = divination.optJSONArray("accids")
            if (tags != null) {
                val tag = ArrayList<String>()
                for (i in 0 until tags.length()) {
                    tag.add(tags.optString(i))
                }
                item.tags = tag
            }
            stats.detail = item
        }
        return stats
    }
}
