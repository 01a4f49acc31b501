package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.DivineListResult
import com.evlarix.astrolabe.entity.DivineTabEntity
import org.json.JSONObject

/**
 * Maps each object in "items" to a DivineTabEntity in array order. A response without "items"
 * gives an empty list.
 */
class DivineTabParser : ResponseParser<DivineListResult?>() {
    override fun parse(responseBody: String): DivineListResult {
        val json = JSONObject(responseBody)
        val items = mutableListOf<DivineTabEntity>()

        if (json.has("items")) {
            val itemsArray = json.optJSONArray("items")
            for (i in 0 until itemsArray.length()) {
                val jsonObject = itemsArray.optJSONObject(i)
                // optInt and optString return 0 and "" for missing keys, so absent fields never
                // throw here.
                val data = DivineTabEntity(
                    jsonObject.optInt("id"),
                    jsonObject.optString("title"),
                    jsonObject.optString("method"),
                    jsonObject.optString("icon"),
                    jsonObject.optString("introduce"),
                    jsonObject.optString("cover")
                )
                items.add(data)
            }
        }
        return DivineListResult(items)
    }
}
