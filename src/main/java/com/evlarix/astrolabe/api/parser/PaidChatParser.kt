/*
 * Builds a Data whose records hold one RecordState per entry of the items array, each with its tag
 * strings and an audio descriptor. All parsing sits in one try block. The first exception ends the
 * loop, and the records added so far are returned instead of an error.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.chat.viewmodel.RecommendItem
import com.evlarix.astrolabe.mvp.chatrecom.m.RecordState
import com.evlarix.astrolabe.mvp.chatrecom.model.Data
import org.json.JSONObject

/**
 * 付费聊天列表解析器
 */
class PaidChatParser : ResponseParser<Data>() {
    override fun parse(response: String): Data {
        val result = Data()
        // A null or empty response returns the empty Data without any JSON parsing.
        if (response.isNullOrEmpty()) return result

        try {
            val json = JSONObject(response)
            val itemsArray = json.optJSONArray("items")

            for (i in 0 until itemsArray.length()) {
                val item = itemsArray.optJSONObject(i)
                val recordState = RecordState().apply {
                    // Fields are reused across unrelated keys: size holds uid, title holds avatar,
                    // summary holds nickname, subtitle holds introduce and remark holds uri.
                    size = item.optInt("uid")
                    // Integer division drops the remainder, so a price of 1999 gives a count of
                    // 19, and a price of 50 gives 0.
                    count = item.optInt("price") / 100
                    title = item.optString("avatar")
                    summary = item.optString("nickname")
                    subtitle = item.optString("introduce")
                    remark = item.optString("uri")

                    // 解析标签
                    val tags = item.optJSONArray("tags")
                    // Each tag is read with optString, so a numeric tag is kept in its string
                    // form.
                    val tagList = mutableListOf<String>()
                    for (j in 0 until tags.length()) {
                        tagList.add(tags.optString(j))
                    }
                    names = tagList

                    // 解析音频信息
                    val audio = item.optJSONObject("audio")
                    // Pagination receives a RecommendItem whose id carries audio_mins and whose
                    // title carries audio_url.
                    val audioInfo = RecommendItem().apply {
                        id = audio.optInt("audio_mins")
                        title = audio.optString("audio_url")
                    }
                    pagination = audioInfo
                }
                // A record is added only after its fields, tags and audio have all been read. An
                // exception partway through an item therefore leaves that item out.
                result.records.add(recordState)
            }
        } catch (e: Exception) {
            // 解析失败时返回已解析的部分
        }

        return result
    }
}
