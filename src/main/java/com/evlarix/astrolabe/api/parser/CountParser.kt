/*
 * Builds a DailyReport from three optional blocks, each filling one slot only when its object is
 * present. ask feeds today, chat feeds yesterday and divination feeds summary, and an absent block
 * leaves its slot untouched.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.DailyReport
import java.util.ArrayList
import org.json.JSONObject

/**
 * 解析 ask、chat、divination 的计数
 * {"ask":{"count":...},"chat":{"count":...},"divination":{"count":...,"accids":[...]}}
 */
class CountParser : JsonParser<DailyReport>() {
    fun parse(content: String): DailyReport {
        val report = DailyReport()
        val jsonObject = JSONObject(content)
        val ask = jsonObject.optJSONObject("ask")
        if (null != ask) {
            val score = DailyReport.ScoreBlock()
            score.score = ask.optInt("count")
            report.today = score
        }
        val chat = jsonObject.optJSONObject("chat")
        if (null != chat) {
            val score = DailyReport.ScoreBlock()
            score.score = chat.optInt("count")
            report.yesterday = score
        }
        val divination = jsonObject.optJSONObject("divination")
        if (null != divination) {
            val tag = DailyReport.TagBlock()
            tag.count = divination.optInt("count")
            // tags keeps the TagBlock default when accids is missing. When it is present, each
            // element is read with optString, so a numeric id such as 42 becomes "42".
            val tags = divination.optJSONArray("accids")
            if (null != tags) {
                val length = tags.length()
                val list = ArrayList<String>()
                for (index in 0 until length) {
                    list.add(tags.optString(index))
                }
                tag.tags = list
            }
            report.summary = tag
        }
        return report
    }
}
