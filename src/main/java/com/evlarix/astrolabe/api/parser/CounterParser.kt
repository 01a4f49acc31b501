package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.StatisticsData
import j.b.b_2
import j.b.c_2

class CounterParser : ResponseParser<StatisticsData>() {

    @Throws(b_2::class)
    override fun parse(raw: String): StatisticsData {
        val stats = StatisticsData()
        val json = c_2(raw)
        // Each of ask, chat and divination is optional. A missing object leaves that part of stats
        // unset, and the rest is still parsed.
        val ask = json.x("ask")
        if (ask != null) {
            val item = StatisticsData.CountItem()
            item.setCount(ask.u("count"))
            stats.setAsk(item)
        }
        val chat = json.x("chat")
        if (chat != null) {
            val item = StatisticsData.CountItem()
            item.setCount(chat.u("count"))
            stats.setChat(item)
        }
        val divination = json.x("divination")
        if (divination != null) {
            val item = StatisticsData.ScoreItem()
            // The divination score is read from its count key, and its tags from accids.
            item.setScore(divination.u("count"))
            val tags = divination.w("accids")
            if (tags != null) {
                val tag = ArrayList<String>()
                for (i in 0 until tags.j()) {
                    // Tags keep the array order, and entries are added without a null check.
                    tag.add(tags.t(i))
                }
                item.setTags(tag)
            }
            stats.setDivination(item)
        }
        return stats
    }
}
