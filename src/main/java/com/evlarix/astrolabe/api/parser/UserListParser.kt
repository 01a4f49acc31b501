package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.ItemListData
import org.json.JSONObject

class UserListParser : ResponseParser<ItemListData?>() {
    /**
     * Entries that are not JSON objects are skipped, so the result can be shorter than the array.
     */
    override fun parse(responseBody: String): ItemListData {
        val itemListData = ItemListData()
        val json = JSONObject(responseBody)
        val itemsArray = json.optJSONArray("items")
        if (itemsArray != null) {
            val items = ArrayList<ItemListData.ItemData>()
            for (i in 0 until itemsArray.length()) {
                val jsonObject = itemsArray.optJSONObject(i)
                if (jsonObject != null) {
                    val item = ItemListData.ItemData()
                    item.text = jsonObject.optString("avatar")
                    item.type = jsonObject.optInt("id")
                    item.title = jsonObject.optString("name")
                    items.add(item)
                }
            }
            // Items are only assigned when "items" is an array, so otherwise the ItemListData
            // keeps its default.
            itemListData.items = items
        }
        return itemListData
    }
}
