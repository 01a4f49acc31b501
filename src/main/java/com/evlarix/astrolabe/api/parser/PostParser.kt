/*
 * Maps a single post JSON object to a CommentDetail with an optional audio block. Missing scalar
 * keys become 0 or an empty string.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.CommentDetail
import com.evlarix.astrolabe.entity.CommentAudioEntity
import org.json.JSONObject

class PostParser : JsonParser<CommentDetail>() {
    fun parse(content: String): CommentDetail {
        val detail = CommentDetail()
        val jsonObject = JSONObject(content)
        detail.id = jsonObject.optInt("id")
        detail.title = jsonObject.optString("avatar")
        detail.author = jsonObject.optString("title")
        detail.content = jsonObject.optString("content")
        detail.avatar = jsonObject.optString("uri")
        detail.url = jsonObject.optString("home_uri")
        val audio = jsonObject.optJSONObject("audio")

        // The audio entity is built only when the audio key holds an object. Otherwise
        // detail.audio keeps its default, and missing audio_mins or audio_url become 0 or an empty
        // string.
        if (null != audio) {
            val audioEntity = CommentAudioEntity()
            audioEntity.audioMins = audio.optInt("audio_mins")
            audioEntity.audioUrl = audio.optString("audio_url")
            detail.audio = audioEntity
        }
        return detail
    }
}
