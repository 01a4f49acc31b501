/*
 * Converts the items array of a JSON string into ItemListResponse.Item entries, storing avatar in
 * content, id in id and name in title. A missing array leaves response.items unset, and entries
 * that are not objects are skipped.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.ItemListResponse
import org.json.JSONObject

class NamedItemListParser : JsonParser<ItemListResponse>() {
    fun parse(s: String?): ItemListResponse {
        val response = ItemListResponse()
        val json = JSONObject(s)
        val items = json.optJSONArray("items")
        if (items != null) {
            val namedItems = ArrayList<ItemListResponse.Item>()
            for (i in 0 until items.length()) {
                val itemJson = items.optJSONObject(i)
                if (itemJson != null) {
                    val item = ItemListResponse.Item()
                    item.content = itemJson.optString("avatar")//头像链接
                    // optInt yields 0 when id is missing or not numeric.
                    item.id = itemJson.optInt("id")//id
                    item.title = itemJson.optString("name")
                    namedItems.add(item)
                }

            }
            // An empty JSON array gives an empty list here, which differs from the unset list left
            // by a missing array.
            response.items = namedItems
        }
        return response
    }
}
