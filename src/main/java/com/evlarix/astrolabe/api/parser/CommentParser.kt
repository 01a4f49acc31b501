package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.CommentDetail
import com.evlarix.astrolabe.entity.CommentAudioEntity
import org.json.JSONObject

class CommentParser : ResponseParser<CommentDetail?>() {
    /**
     * Each field is read from the key written beside it. Missing keys give 0 or "" rather than
     * failing.
     */
    override fun parse(responseBody: String): CommentDetail {
        val commentsDetail = CommentDetail()
        val json = JSONObject(responseBody)
        commentsDetail.id = json.optInt("id")
        commentsDetail.content = json.optString("content")
        commentsDetail.title = json.optString("title")
        commentsDetail.author = json.optString("uri")
        commentsDetail.avatar = json.optString("avatar")
        commentsDetail.url = json.optString("home_uri")

        val audio = json.optJSONObject("audio")

        // audio stays at its default unless "audio" is a JSON object, so callers must handle it
        // being unset.
        if (audio != null) {
            val audioEntity = CommentAudioEntity()
            audioEntity.audioMins = audio.optInt("audio_mins")
            audioEntity.audioUrl = audio.optString("audio_url")
            commentsDetail.audio = audioEntity
        }
        return commentsDetail
    }
}
