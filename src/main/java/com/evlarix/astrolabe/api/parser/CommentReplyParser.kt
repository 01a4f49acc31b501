/*
 * Reads the reply object out of a JSON string into a CommentReplyEntity, filling its id, content
 * and optional timestamp, then builds OwnerEntity values for owner and reply_to when those keys
 * exist. Without a reply key, the entity comes back with only its default values.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.entity.CommentReplyEntity
import com.evlarix.astrolabe.entity.OwnerEntity
import org.json.JSONObject

class CommentReplyParser : JsonParser<CommentReplyEntity>() {
    fun parse(s: String?): CommentReplyEntity {
        val entity = CommentReplyEntity()
        var obj  = JSONObject(s)

        if(obj.has("reply")) {
            // obj is replaced by the nested reply object, so every later lookup reads inside it
            // rather than at the top level.
            obj = obj.optJSONObject("reply")
            entity.id = obj.optString("comment_id")
            entity.content = obj.optString("content")
            if(obj.has("created_at")){
                // createdAt is only assigned when the key exists, so its default survives
                // otherwise.
                entity.createdAt = obj.optString("created_at")
            }
            if(obj.has("owner")){
                val ownerJson = obj.optJSONObject("owner")
                var owner = OwnerEntity()
                owner.id = ownerJson.optString("id")
                owner.gender = ownerJson.optInt("gender")
                owner.nickName = ownerJson.optString("nickname")
                owner.isAnonymous = ownerJson.optInt("is_anonymous")
                owner.avatar = ownerJson.optString("avatar")
                entity.owner = owner
            }
            if(obj.has("reply_to")){
                // This OwnerEntity gets no avatar, so entity.reply.avatar keeps its default.
                val replyToJson = obj.optJSONObject("reply_to")
                var owner = OwnerEntity()
                owner.id = replyToJson.optString("id")
                owner.gender = replyToJson.optInt("gender")
                owner.nickName = replyToJson.optString("nickname")
                owner.isAnonymous = replyToJson.optInt("is_anonymous")
                entity.reply = owner
            }

        }


        return entity
    }
}
