/*
 * Converts a comment-list response into a PostCommentResult. Each object in "items" becomes a
 * PostCommentEntity. Optional nested blocks (owner, activity winners, replies, audio, actions,
 * marking) are built into their own entities only when their key exists, so an absent block leaves
 * the matching setter uncalled. Scalar fields use opt getters and default to 0 or an empty string.
 * Comments are set on the result only when "items" is a non-empty array; otherwise the result is
 * returned as constructed.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.PostCommentResult;
import com.evlarix.astrolabe.entity.CommentAudioEntity;
import com.evlarix.astrolabe.entity.CommentReplyEntity;
import com.evlarix.astrolabe.entity.ForumActivityEntity;
import com.evlarix.astrolabe.entity.KeyWordsEntity;
import com.evlarix.astrolabe.entity.MarkEntity;
import com.evlarix.astrolabe.entity.OwnerEntity;
import com.evlarix.astrolabe.entity.PostCommentEntity;
import com.evlarix.astrolabe.entity.PostReadInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentListParser extends JsonParser<PostCommentResult> {

    public PostCommentResult parse(String json) throws JSONException {
        PostCommentResult result = new PostCommentResult();
        JSONObject mainObject = new JSONObject(json);
        if (mainObject.has("items")) {
            JSONArray commentArray = mainObject.optJSONArray("items");
            // The null check covers an "items" value that is not an array, and the length check
            // means an empty array leaves comments unset instead of setting an empty list.
            if (commentArray != null && commentArray.length() > 0) {
                ArrayList<PostCommentEntity> commentEntities = new ArrayList<>();
                for (int i =0; i < commentArray.length(); i++) {
                    // Elements are expected to be objects; optJSONObject gives null for any other
                    // value.
                    JSONObject json_comment = commentArray.optJSONObject(i);
                    PostCommentEntity commentEntity = new PostCommentEntity();
                    commentEntity.setId(json_comment.optInt("id"));
                    commentEntity.setUid(json_comment.optString("uid"));
                    commentEntity.setCommentId(json_comment.optString("comment_id"));
                    commentEntity.setIsPostOwner(json_comment.optInt("is_post_owner"));
                    commentEntity.setCreatedAt(json_comment.optInt("created_at"));
                    commentEntity.setCreatedAtHm(json_comment.optString("created_at_hm"));
                    commentEntity.setFloorIdx(json_comment.optInt("post_floor_idx"));
                    commentEntity.setContent(json_comment.optString("content"));
                    commentEntity.setCntLike(json_comment.optInt("cnt_like"));
                    commentEntity.setIsLike(json_comment.optInt("is_like"));
                    commentEntity.setRemain(json_comment.optInt("remain"));
                    if (json_comment.has("owner")) {
                        JSONObject json_owner = json_comment.optJSONObject("owner");
                        OwnerEntity ownerEntity = new OwnerEntity();
                        ownerEntity.setId(json_owner.optString("id"));
                        ownerEntity.setGender(json_owner.optInt("gender"));
                        ownerEntity.setAvatar(json_owner.optString("avatar"));
                        ownerEntity.setNickName(json_owner.optString("nickname"));
                        ownerEntity.setIsAnonymous(json_owner.optInt("is_anonymous"));
                        // The explicit default 0 means a missing flag reads as not senior; only 1
                        // gives true.
                        ownerEntity.setSenior(json_owner.optInt("is_senior", 0) == 1);
                        // A missing cert_level_id is stored as -1, so it can be told apart from a
                        // real level 0, which optInt would also return for an absent key.
                        if (json_owner.has("cert_level_id")) {
                            ownerEntity.setCertLevelId(json_owner.optInt("cert_level_id"));
                        } else {
                            ownerEntity.setCertLevelId(-1);
                        }
                        ownerEntity.setCertName(json_owner.optString("cert_name"));
                        ownerEntity.setIsFllow(json_owner.optInt("is_follow"));
                        commentEntity.setOwnerEntity(ownerEntity);
                    }

                    // Each winner contributes only its type and label, kept in array order.
                    if (json_comment.has("activity_winner")) {
                        JSONArray json_activity = json_comment.optJSONArray("activity_winner");
                        ArrayList<ForumActivityEntity> activityEntities = new ArrayList<>();
                        for (int j = 0; j < json_activity.length(); j++) {
                            ForumActivityEntity entity = new ForumActivityEntity();
                            JSONObject json_item = json_activity.optJSONObject(j);
                            entity.setType(json_item.optInt("type"));
                            entity.setLabel(json_item.optString("label"));
                            activityEntities.add(entity);
                        }
                        commentEntity.setActivities(activityEntities);
                    }

                    // Unlike the activity block, the replies array is null-checked, so a non-array
                    // or empty "replies" still gives the comment an empty list.
                    if (json_comment.has("replies")) {
                        JSONArray json_replies = json_comment.optJSONArray("replies");
                        ArrayList<CommentReplyEntity> replyEntities = new ArrayList<>();
                        if ((json_replies != null) && (json_replies.length() > 0)) {
                            for (int j = 0; j < json_replies.length(); j++) {
                                JSONObject json_item = json_replies.optJSONObject(j);
                                CommentReplyEntity entity = new CommentReplyEntity();
                                // A reply's id comes from its comment_id, and created_at is read
                                // as a string here, while the parent comment reads created_at as
                                // an int.
                                entity.setId(json_item.optString("comment_id"));
                                entity.setContent(json_item.optString("content"));
                                entity.setCreatedAt(json_item.optString("created_at"));
                                // Reply owners carry fewer fields than comment owners: no senior
                                // flag, certification or follow state.
                                if (json_item.has("owner")) {
                                    JSONObject json_owner = json_item.optJSONObject("owner");
                                    OwnerEntity ownerEntity = new OwnerEntity();
                                    ownerEntity.setId(json_owner.optString("id"));
                                    ownerEntity.setGender(json_owner.optInt("gender"));
                                    ownerEntity.setNickName(json_owner.optString("nickname"));
                                    ownerEntity.setIsAnonymous(json_owner.optInt("is_anonymous"));
                                    ownerEntity.setAvatar(json_owner.optString("avatar"));
                                    entity.setOwner(ownerEntity);
                                }
                                // The reply target gets only id, gender, nickname and anonymity,
                                // with no avatar.
                                if (json_item.has("reply_to")) {
                                    JSONObject json_replyTo = json_item.optJSONObject("reply_to");
                                    OwnerEntity replyEntity = new OwnerEntity();
                                    replyEntity.setId(json_replyTo.optString("id"));
                                    replyEntity.setGender(json_replyTo.optInt("gender"));
                                    replyEntity.setNickName(json_replyTo.optString("nickname"));
                                    replyEntity.setIsAnonymous(json_replyTo.optInt("is_anonymous"));
                                    entity.setReply(replyEntity);
                                }
                                replyEntities.add(entity);
                            }
                        }
                        commentEntity.setReplies(replyEntities);
                    }

                    // Each of the three is_* flags becomes true only for the value 1; a missing
                    // audio key leaves the comment with no audio entity.
                    if (json_comment.has("audio")) {
                        CommentAudioEntity audioEntity = new CommentAudioEntity();
                        JSONObject json_audio = json_comment.optJSONObject("audio");
                        audioEntity.setCommentId(json_audio.optString("comment_id"));
                        audioEntity.setResourceType(json_audio.optInt("resource_type"));
                        audioEntity.setAudioMins(json_audio.optInt("audio_mins"));
                        audioEntity.setCharge(json_audio.optInt("is_charge") == 1);
                        audioEntity.setListen(json_audio.optInt("is_listen") == 1);
                        audioEntity.setCntView(json_audio.optInt("cnt_view"));
                        audioEntity.setPay(json_audio.optInt("is_pay") == 1);
                        commentEntity.setAudioEntity(audioEntity);
                    }
                    if (json_comment.has("actions")) {
                        JSONArray json_actions = json_comment.optJSONArray("actions");
                        ArrayList<PostReadInfo> actionList = new ArrayList<>();
                        // The null test sits in the loop condition, so a non-array "actions" value
                        // gives an empty list.
                        for (int j = 0; json_actions != null && j < json_actions.length(); j++) {
                            JSONObject json_action = json_actions.optJSONObject(j);
                            PostReadInfo action = new PostReadInfo();
                            action.setUri(json_action.optString("uri"));
                            // The image comes from the "img" key, not "image" as in other blocks.
                            action.setImage(json_action.optString("img"));
                            action.setWidth(json_action.optInt("width"));
                            action.setHeight(json_action.optInt("height"));
                            actionList.add(action);
                        }
                        commentEntity.setActions(actionList);
                    }

                    if(json_comment.has("marking")){
                        JSONObject json_marking = json_comment.optJSONObject("marking");
                        MarkEntity markEntity = new MarkEntity();
                        markEntity.setStar(json_marking.optInt("star"));
                        markEntity.setAppeal(json_marking.optInt("is_appeal") == 1);
                        markEntity.setBadMarking(json_marking.optInt("is_bad_marking") == 1);
                        markEntity.setAppeal(json_marking.optInt("is_appeal") == 1);
                        markEntity.setBadMarking(json_marking.optInt("is_bad_marking") == 1);
                        // When present, "marks" is expected to be an array; each mark becomes a
                        // KeyWordsEntity holding its id and the text of "mark", in array order.
                        if(json_marking.has("marks")){
                            JSONArray json_marks = json_marking.optJSONArray("marks");

                            ArrayList<KeyWordsEntity> keyWordsEntities = new ArrayList<>();

                            for (int j = 0; j < json_marks.length(); j++) {
                                JSONObject json_mark = json_marks.optJSONObject(j);
                                KeyWordsEntity keyWordsEntity = new KeyWordsEntity();
                                keyWordsEntity.setId(json_mark.optInt("id"));
                                keyWordsEntity.setKeyword(json_mark.optString("mark"));
                                keyWordsEntities.add(keyWordsEntity);
                            }

                            markEntity.setMarks(keyWordsEntities);

                        }
                        commentEntity.setMarks(markEntity);
                    }

                    // These two are read for every comment, whether or not any optional block was
                    // present.
                    commentEntity.setIsMarked(json_comment.optInt("is_marked"));
                    commentEntity.setPrice(json_comment.optInt("price"));

                    commentEntities.add(commentEntity);
                }
                result.setComments(commentEntities);
            }
        }
        return result;
    }
}
