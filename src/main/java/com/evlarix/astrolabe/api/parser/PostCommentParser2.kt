/*
 * Builds a PostCommentEntity for one comment's detail view from the "comment" object of a JSON
 * text. It copies the comment's own fields, then its owner, its "activity_winner" labels and its
 * "replies". Each reply also gets its author and the user it replies to. No exception is caught,
 * so JSON errors reach the caller. A text without "comment" returns a default entity.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.entity.CommentReplyEntity
import com.evlarix.astrolabe.entity.ForumActivityEntity
import com.evlarix.astrolabe.entity.OwnerEntity
import com.evlarix.astrolabe.entity.PostCommentEntity
import org.json.JSONObject

/**
 * 帖子评论详情
 */
class PostCommentParser2 : JsonParser<PostCommentEntity>() {
    fun parse(s: String?): PostCommentEntity {
        // Text that is not a JSON object throws here before anything is built.
        val json = JSONObject(s)
        val data = PostCommentEntity()
        if (json.has("comment")) {
            val entity = json.optJSONObject("comment")
            data.id = entity.optInt("id")
            data.uid = entity.optString("uid")
            data.commentId = entity.optString("comment_id")
            data.isPostOwner = entity.optInt("is_post_owner")
            // created_at is read as an int here, but as a string for each reply below.
            data.createdAt = entity.optInt("created_at")
            data.createdAtHm = entity.optString("created_at_hm")
            data.floorIdx = entity.optInt("post_floor_idx")
            data.content = entity.optString("content")
            data.cntLike = entity.optInt("cnt_like")
            // When is_like is absent, isLike keeps the entity's default value.
            if (entity.has("is_like")) {
                data.isLike = entity.optInt("is_like")
            }
            data.remain = entity.optInt("remain")
            if (entity.has("owner")) {
                val item = entity.optJSONObject("owner")
                val owner = OwnerEntity()
                owner.id = item.optString("id")
                owner.gender = item.optInt("gender")
                owner.avatar = item.optString("avatar")
                owner.nickName = item.optString("nickname")
                owner.isAnonymous = item.optInt("is_anonymous")
                // isSenior is true only for is_senior equal to 1; a missing key counts as 0, so
                // false.
                owner.isSenior = item.optInt("is_senior", 0) == 1
                // A missing cert_level_id gives -1, which tells it apart from a level sent as 0.
                owner.certLevelId = if (item.has("cert_level_id")) item.optInt("cert_level_id") else -1
                owner.certName = item.optString("cert_name")
                owner.isFllow = item.optInt("is_follow")
                data.ownerEntity = owner
            }
            // Each activity keeps only its type and label, in array order.
            if (entity.has("activity_winner")) {
                val activityArray = entity.optJSONArray("activity_winner")
                val tagList = ArrayList<ForumActivityEntity>()
                for (j in 0 until activityArray.length()) {
                    val activity = ForumActivityEntity()
                    val item = activityArray.optJSONObject(j)
                    activity.setType(item.optInt("type"))
                    activity.setLabel(item.optString("label"))
                    tagList.add(activity)
                }
                data.activities = tagList
            }
            if (entity.has("replies")) {
                val array = entity.optJSONArray("replies")
                val replyList = ArrayList<CommentReplyEntity>()
                // replies is set only for a non-empty array, so an empty or null array leaves the
                // entity's default list.
                if (array != null && array.length() > 0) {
                    for (i in 0 until array.length()) {
                        val item = array.optJSONObject(i)
                        val reply = CommentReplyEntity()
                        // The reply's id comes from comment_id, not from id.
                        reply.id = item.optString("comment_id")
                        reply.content = item.optString("content")
                        reply.createdAt = item.optString("created_at")
                        if (item.has("owner")) {
                            // Inside this block entity names the reply's owner object and shadows
                            // the comment object. The reply author gets id, gender, nickname,
                            // anonymity and avatar, but none of the senior, certification or
                            // follow fields.
                            val entity = item.optJSONObject("owner")
                            val owner = OwnerEntity()
                            owner.id = entity.optString("id")
                            owner.gender = entity.optInt("gender")
                            owner.nickName = entity.optString("nickname")
                            owner.isAnonymous = entity.optInt("is_anonymous")
                            owner.avatar = entity.optString("avatar")
                            reply.owner = owner
                        }
                        if (item.has("reply_to")) {
                            // The reply_to user is stored in reply.reply and gets no avatar.
                            val entity = item.optJSONObject("reply_to")
                            val owner = OwnerEntity()
                            owner.id = entity.optString("id")
                            owner.gender = entity.optInt("gender")
                            owner.nickName = entity.optString("nickname")
                            owner.isAnonymous = entity.optInt("is_anonymous")
                            reply.reply = owner
                        }
                        replyList.add(reply)
                    }

                    data.replies = replyList
                }


            }
        }

        return data
    }
}
