/*
 * Parses a single comment response, whose fields sit under a "data" object, into a
 * PostCommentEntity. After the flat fields it may build the author's OwnerEntity, a reply list in
 * which each reply has an owner and a reply-to target, an audio attachment and a list of action
 * images. Each optional section is built only when its key exists; otherwise its setter is never
 * called. Without a "data" key, the entity is returned with its defaults.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.CommentAudioEntity;
import com.evlarix.astrolabe.entity.CommentReplyEntity;
import com.evlarix.astrolabe.entity.OwnerEntity;
import com.evlarix.astrolabe.entity.PostCommentEntity;
import com.evlarix.astrolabe.entity.PostReadInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentParser extends JsonParser<PostCommentEntity> {
    public PostCommentEntity parse(String json) throws JSONException {
        PostCommentEntity entity = new PostCommentEntity();
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            // id is read as an int, while uid and comment_id are read as strings.
            entity.setId(data.optInt("id"));
            entity.setUid(data.optString("uid"));
            entity.setCommentId(data.optString("comment_id"));
            entity.setIsPostOwner(data.optInt("is_post_owner"));
            // created_at is read as an int, and a preformatted created_at_hm string is stored
            // alongside it.
            entity.setCreatedAt(data.optInt("created_at"));
            entity.setCreatedAtHm(data.optString("created_at_hm"));
            entity.setFloorIdx(data.optInt("post_floor_idx"));
            entity.setContent(data.optString("content"));
            entity.setCntLike(data.optInt("cnt_like"));
            // is_like and is_post_owner stay raw ints, unlike the audio flags below, which become
            // booleans.
            entity.setIsLike(data.optInt("is_like"));
            entity.setRemain(data.optInt("remain"));
            // The author is built from id, avatar, gender, nickname and anonymity.
            if (data.has("owner")) {
                JSONObject owner = data.optJSONObject("owner");
                OwnerEntity ownerEntity = new OwnerEntity();
                ownerEntity.setId(owner.optString("id"));
                ownerEntity.setAvatar(owner.optString("avatar"));
                ownerEntity.setGender(owner.optInt("gender"));
                ownerEntity.setNickName(owner.optString("nickname"));
                ownerEntity.setIsAnonymous(owner.optInt("is_anonymous"));
                entity.setOwnerEntity(ownerEntity);
            }
            if (data.has("replies")) {
                JSONArray jsonArray = data.optJSONArray("replies");
                // Once "replies" exists, a list is always set; an empty or non-array value sets an
                // empty list.
                ArrayList<CommentReplyEntity> replies = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject reply = jsonArray.optJSONObject(i);
                        CommentReplyEntity replyEntity = new CommentReplyEntity();
                        // A reply's id comes from its "comment_id" key, not from "id".
                        replyEntity.setId(reply.optString("comment_id"));
                        replyEntity.setContent(reply.optString("content"));
                        if (reply.has("owner")) {
                            JSONObject owner = reply.optJSONObject("owner");
                            OwnerEntity ownerEntity = new OwnerEntity();
                            ownerEntity.setAvatar(owner.optString("avatar"));
                            ownerEntity.setId(owner.optString("id"));
                            ownerEntity.setGender(owner.optInt("gender"));
                            ownerEntity.setNickName(owner.optString("nickname"));
                            ownerEntity.setIsAnonymous(owner.optInt("is_anonymous"));
                            replyEntity.setOwner(ownerEntity);
                        }
                        if (reply.has("reply_to")) {
                            // The reply-to target is read without an avatar, so its avatar stays
                            // at the OwnerEntity default.
                            JSONObject replyTo = reply.optJSONObject("reply_to");
                            OwnerEntity ownerEntity = new OwnerEntity();
                            ownerEntity.setId(replyTo.optString("id"));
                            ownerEntity.setGender(replyTo.optInt("gender"));
                            ownerEntity.setNickName(replyTo.optString("nickname"));
                            ownerEntity.setIsAnonymous(replyTo.optInt("is_anonymous"));
                            replyEntity.setReply(ownerEntity);
                        }
                        replies.add(replyEntity);
                    }
                }
                entity.setReplies(replies);
            }
            if (data.has("audio")) {
                CommentAudioEntity audioEntity = new CommentAudioEntity();
                JSONObject audio = data.optJSONObject("audio");
                audioEntity.setCommentId(audio.optString("comment_id"));
                audioEntity.setResourceType(audio.optInt("resource_type"));
                audioEntity.setAudioMins(audio.optInt("audio_mins"));
                // Each audio flag is true only for the value 1; for example, is_charge 2 gives
                // false.
                audioEntity.setCharge(audio.optInt("is_charge") == 1);
                audioEntity.setListen(audio.optInt("is_listen") == 1);
                audioEntity.setCntView(audio.optInt("cnt_view"));
                audioEntity.setPay(audio.optInt("is_pay") == 1);
                entity.setAudioEntity(audioEntity);
            }
            if (data.has("actions")) {
                JSONArray actions = data.optJSONArray("actions");
                ArrayList<PostReadInfo> infos = new ArrayList<PostReadInfo>();
                // The null test sits in the loop condition, so a non-array "actions" value gives
                // an empty list.
                for (int i = 0; actions != null && i < actions.length(); i++) {
                    JSONObject action = actions.optJSONObject(i);
                    PostReadInfo info = new PostReadInfo();
                    info.setUri(action.optString("uri"));
                    info.setImage(action.optString("img"));
                    info.setWidth(action.optInt("width"));
                    info.setHeight(action.optInt("height"));
                    infos.add(info);
                }
                entity.setActions(infos);
            }
        }

        return entity;
    }
}
