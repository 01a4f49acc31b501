/*
 * Turns a gift-list JSON string into an ItemHolder of GiftItem objects by reading the top-level
 * items array.
 */
package com.evlarix.astrolabe.mvp.liveGift.model

import com.evlarix.astrolabe.api.ItemHolder
import com.evlarix.astrolabe.api.parser.JsonParser
import org.json.JSONObject

class GiftListParser : JsonParser<ItemHolder<GiftItem>>() {
    fun parseGiftList(json: String): ItemHolder<GiftItem> {
        val ret = ItemHolder<GiftItem>()
        // A missing items array yields an empty holder, while malformed JSON makes the JSONObject
        // constructor throw.
        val ja = JSONObject(json).optJSONArray("items")
        if (ja != null) {
            val len = ja.length()
            for (i in 0 until len) {
                // Entries that are not objects are skipped. Absent keys fall back to 0, to NaN for
                // cost, or to an empty string.
                val jo = ja.optJSONObject(i)
                if (jo != null) {
                    val item = GiftItem()
                    item.id = jo.optInt("id")
                    item.price = jo.optDouble("cost")
                    item.imageUrl = jo.optString("img")
                    item.name = jo.optString("name")
                    item.cartoonUrl = jo.optString("cartoon_url")

                    ret.addItem(item)
                }
            }
        }
        return ret
    }
}
