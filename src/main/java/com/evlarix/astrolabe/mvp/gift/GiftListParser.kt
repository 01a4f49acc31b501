/*
 * Turns the gift list response into a GenericList of GiftItem by walking the "items" array and
 * skipping entries that are not JSON objects. A missing array gives an empty list. A payload that
 * is not a JSON object makes the JSONObject constructor throw JSONException.
 */
package com.evlarix.astrolabe.mvp.gift

import com.evlarix.astrolabe.api.GenericList
import com.evlarix.astrolabe.api.parser.ResponseParser
import org.json.JSONException
import org.json.JSONObject

class GiftListParser : ResponseParser<GenericList<GiftItem>>() {
    @Throws(JSONException::class)
    override fun parse(payload: String?): GenericList<GiftItem> {
        val items = GenericList<GiftItem>()
        val json = JSONObject(payload)
        val list = json.optJSONArray("items")
        if (list != null) {
            for (i in 0 until list.length()) {
                val jo = list.optJSONObject(i)
                if (jo == null) {
                    continue
                }
                val info = GiftItem()
                // The opt getters do not throw on absent keys: id falls back to 0 and cost to NaN.
                // count is not read, so it stays 0.
                info.id = jo.optInt("id")
                info.cost = jo.optDouble("cost")
                info.imageUrl = jo.optString("img")
                info.name = jo.optString("name")
                info.cartoonUrl = jo.optString("cartoon_url")
                items.addItem(info)
            }
        }
        return items
    }
}
