/*
 * Maps the items array of a JSON object into PersonInfo records and wraps them in a
 * TarotCardListResult, which is returned even when items is missing.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.PersonInfo
import com.evlarix.astrolabe.api.TarotCardListResult
import org.json.JSONException
import org.json.JSONObject

class WallpaperListParser : ResponseParser<TarotCardListResult>() {

    @Throws(JSONException::class)
    override fun parse(raw: String): TarotCardListResult {
        val list = ArrayList<PersonInfo>()
        val root = JSONObject(raw)
        if (root.has("items")) {
            val items = root.optJSONArray("items")
            // has only confirms that the key exists; items and each element are then read without
            // null checks, so the payload is expected to hold an array of objects.
            for (i in 0 until items.length()) {
                val item = PersonInfo()
                val result = items.optJSONObject(i)
                // Each key goes to a fixed PersonInfo field with an unrelated name, for example id
                // into score, position into gender and width into age; integer keys default to 0.
                item.score = result.optInt("id")
                item.name = result.optString("name")
                item.avatar = result.optString("image")
                item.birthday = result.optString("sign")
                item.city = result.optString("argot")
                item.hometown = result.optString("good")
                item.signature = result.optString("bad")
                item.zodiac = result.optString("lunar_date")
                item.profession = result.optString("year")
                item.email = result.optString("month")
                item.phone = result.optString("day")
                item.setExtraInfo(result.optString("share_url"))
                item.gender = result.optInt("position")
                item.age = result.optInt("width")
                item.rank = result.optInt("height")
                item.remark = result.optString("orientation")
                item.setLocation(result.optString("uri"))
                list.add(item)
            }
        }
        return TarotCardListResult(list)
    }
}
