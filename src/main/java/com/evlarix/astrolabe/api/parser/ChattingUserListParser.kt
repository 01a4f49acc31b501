/*
 * Builds a RecordListResponse from the items array of a JSON string, creating one RecordItem per
 * object element in array order. Avatar, user id, uri and the chatting flag are stored in
 * RecordItem's title, level, content and score fields.
 */
package com.evlarix.astrolabe.api.parser

import android.annotation.SuppressLint
import com.evlarix.astrolabe.api.RecordListResponse
import org.json.JSONObject

class ChattingUserListParser : JsonParser<RecordListResponse>() {
    @SuppressLint("SuspiciousIndentation")
    fun parse(s: String?): RecordListResponse {
        val response = RecordListResponse()
        val data = JSONObject(s)
        val items = data.optJSONArray("items")
        val all = ArrayList<RecordListResponse.RecordItem>()



        for (i in 0 until items.length()) {

            // This data shadows the outer JSONObject, and elements that are not objects are
            // skipped.
            val data = items.optJSONObject(i)
            if (data != null) {
                var item = RecordListResponse.RecordItem()
                item.title = data.optString("avatar")
                item.level = data.optInt("user_id")
                item.content = data.optString("uri")
                // is_chatting is read as an int, giving 0 when it is absent or not numeric.
                item.score = data.optInt("is_chatting")

                all.add(item)
            }

        }
        // items is always assigned, so an empty JSON array gives an empty list.
        response.items = (all)
        return response
    }
}
