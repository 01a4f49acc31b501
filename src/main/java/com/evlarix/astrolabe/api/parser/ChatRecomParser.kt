/*
 * Turns a JSON response text into a ChatRecommendListModel, with one RecomItemModel for each entry
 * of the "items" array. Null or empty text returns the empty model at once. Any exception raised
 * while parsing is swallowed, so the caller gets the model with whatever items were added before
 * the failure. A missing "items" array therefore ends up as an empty model.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.viewmodel.ChatRecomStatus
import com.evlarix.astrolabe.mvp.chatrecom.model.ChatRecommendListModel
import com.evlarix.astrolabe.mvp.chatrecom.model.RecomItemModel
import org.json.JSONArray
import org.json.JSONObject

class ChatRecomParser() : JsonParser<ChatRecommendListModel>() {
    fun parse(s: String?): ChatRecommendListModel {
        val data = ChatRecommendListModel()
        if (s.isNullOrEmpty()) {
            return data
        }
        try {
            val json = JSONObject(s)
            val items = json.optJSONArray("items")
            for (j in 0 until items.length()) {
                val itemJson = items.optJSONObject(j)
                val item = RecomItemModel()
                item.count = itemJson.optInt("uid")
                // Price is divided with integer division, so 1999 becomes 19 and any price under
                // 100 becomes 0.
                item.index = itemJson.optInt("price") / 100
                item.title = itemJson.optString("nickname")//显示的昵称
                item.icon = itemJson.optString("avatar")//显示的头像
                item.content = itemJson.optString("introduce")//显示的内容
                item.tip = itemJson.optString("uri")//链接
                // A missing tags array gives the item an empty list rather than null.
                val tags = itemJson.optJSONArray("tags") ?: JSONArray()
                val arrays = ArrayList<String>()
                for (i in 0 until tags.length()) {
                    arrays.add(tags.optString(i))
                }
                item.tags = arrays
                val conf = ChatRecomStatus()
                // An item without an audio object gets 0 and "", as other missing fields do.
                val audio = itemJson.optJSONObject("audio") ?: JSONObject()
                conf.status = audio.optInt("audio_mins")
                conf.message = audio.optString("audio_url")
                item.config = conf
                data.items.add(item)
            }
        } catch (e: Exception) {

        }
        return data
    }
}
