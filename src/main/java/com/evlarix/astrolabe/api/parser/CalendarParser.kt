/*
 * Reads the items array of a JSON response into a CalendarList of TarotCard objects, one card per
 * element in source order. A response without items yields an empty list rather than an error.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.CalendarList
import com.evlarix.astrolabe.api.TarotCard
import java.util.ArrayList
import org.json.JSONObject

class CalendarParser : JsonParser<CalendarList>() {
    fun parse(content: String): CalendarList {
        val list = ArrayList<TarotCard>()
        val jsonObject = JSONObject(content)
        // has only checks that the key exists, so items must then be an array and each element an
        // object. Any other value makes optJSONArray or optJSONObject return null and the next
        // call throw.
        if (jsonObject.has("items")) {
            val items = jsonObject.optJSONArray("items")
            val length = items.length()
            for (index in 0 until length) {
                val card = TarotCard()
                val item = items.optJSONObject(index)
                card.cardId = item.optInt("id")
                card.name = item.optString("name")
                card.imageUrl = item.optString("image")
                card.description = item.optString("sign")
                card.meaning = item.optString("argot")
                card.detail = item.optString("good")
                card.summary = item.optString("bad")
                card.thumbnail = item.optString("lunar_date")
                card.suggestion = item.optString("year")
                card.advice = item.optString("month")
                card.tags = item.optString("day")
                card.setLove(item.optString("share_url"))
                card.position = item.optInt("position")
                // width and height are stored as count and rank as ints, so a missing or
                // non-numeric size becomes 0.
                card.count = item.optInt("width")
                card.rank = item.optInt("height")
                card.warning = item.optString("orientation")
                card.setExtra(item.optString("uri"))
                list.add(card)
            }
        }
        return CalendarList(list)
    }
}
