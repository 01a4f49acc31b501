/*
 * Parses an items array into CommentList.CommentItem objects, copying listing keys such as avatar,
 * nickname, price and status onto CommentItem fields and attaching a CommentAudioEntity when audio
 * is present. If items is absent, response.items stays unset.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.CommentList
import com.evlarix.astrolabe.entity.CommentAudioEntity
import org.json.JSONObject

class ExpertListParser2 : JsonParser<CommentList>() {
    fun parse(s: String?): CommentList {
        val response = CommentList()
        val obj = JSONObject(s)
        if (obj.has("items")) {
            val items = obj.optJSONArray("items")
            val all = ArrayList<CommentList.CommentItem>()

            for (i in 0 until items.length()) {
                val objs = items.optJSONObject(i)
                var item = CommentList.CommentItem()
                item.name = objs.optString("avatar")
                item.avatar = objs.optString("nickname")
                item.content = objs.optString("uid")
                // Integer division truncates: a price of 1999 gives 19, and a missing price gives
                // 0.
                item.likes = objs.optInt("price")/100
                item.time = objs.optString("introduce")
                item.state = objs.optInt("status")
                item.source = objs.optString("uri")
                item.replies = objs.optInt("good_evaluate_count")//好评的
                // Audio is built only when the key exists; otherwise item.audio keeps its default,
                // and a missing audio_mins inside it becomes 0.
                if (objs.has("audio")) {
                    val audios = objs.optJSONObject("audio")
                    var audio = CommentAudioEntity()
                    audio.audioMins = (audios.optInt("audio_mins"))
                    audio.audioUrl = (audios.optString("audio_url"))

                    item.audio = audio
                }
                all.add(item)
            }

            response.items = all
        }

        return response
    }
}
