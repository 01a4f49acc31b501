/*
 * Converts a post-list JSON response into a PostListResult holding an optional topic list from
 * "planet_list" and a list of PostItem objects from "items". Each post is read field by field.
 * Nested objects (circle, owner, activities, hottest comments, like users) are mapped into their
 * own entities, while images, video snapshot and audio are stored as raw org.json values. Flags
 * sent as integers become booleans by comparing with 1. Absent numeric fields take the org.json
 * default of 0 instead of raising errors.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.NameItem;
import com.evlarix.astrolabe.api.PostListResult;
import com.evlarix.astrolabe.entity.ForumActivityEntity;
import com.evlarix.astrolabe.entity.OwnerEntity;
import com.evlarix.astrolabe.entity.PostCircleEntity;
import com.evlarix.astrolabe.entity.PostCommentEntity;
import com.evlarix.astrolabe.entity.PostItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostListParser extends JsonParser<PostListResult> {
    public PostListResult parsePostList(String json) throws JSONException {
        PostListResult result = new PostListResult();
        JSONObject jsonObject = new JSONObject(json);
        // Presence is tested with has, so topics are set only when the key exists; the posts below
        // use the null result of optJSONArray instead.
        if (jsonObject.has("planet_list")) {
            JSONArray topicJs = jsonObject.optJSONArray("planet_list");
            ArrayList<NameItem> nameItems = new ArrayList<>();
            for (int i = 0; i < topicJs.length(); i++) {
                JSONObject topic = topicJs.optJSONObject(i);
                NameItem nameItem = new NameItem();
                nameItem.setId(topic.optInt("planet_id"));
                nameItem.setName(topic.optString("name"));
                nameItems.add(nameItem);
            }
            result.setTopics(nameItems);
        }
        // A response without "items" leaves posts unset on the result; an empty array gives an
        // empty list.
        JSONArray posts = jsonObject.optJSONArray("items");
        if (posts != null) {
            ArrayList<PostItem> items = new ArrayList<>();
            for (int i = 0; i < posts.length(); i++) {
                JSONObject rs = posts.optJSONObject(i);
                PostItem postItem = new PostItem();
                postItem.setPostId(rs.optString("post_id"));
                postItem.setUri(rs.optString("uri"));
                // Circle and owner are attached only when the post carries them as JSON objects,
                // so consumers may find them unset.
                JSONObject circle = rs.optJSONObject("circle");
                if (circle != null) {
                    PostCircleEntity circleEntity = new PostCircleEntity();
                    circleEntity.setId(circle.optString("id"));
                    circleEntity.setName(circle.optString("name"));
                    circleEntity.setLogoUrl(circle.optString("logo_url"));
                    circleEntity.setIntro(circle.optString("introduction"));
                    circleEntity.setAnnouncement(circle.optString("announcement"));
                    postItem.setCircleEntity(circleEntity);
                }
                JSONObject ownerJson = rs.optJSONObject("owner");
                if (null != ownerJson) {
                    OwnerEntity ownerEntity = new OwnerEntity();
                    ownerEntity.setId(ownerJson.optString("id"));
                    ownerEntity.setNickName(ownerJson.optString("nickname"));
                    // is_anonymous, gender and level stay numeric codes here; only the post-level
                    // flags further down are converted to booleans.
                    ownerEntity.setIsAnonymous(ownerJson.optInt("is_anonymous"));
                    ownerEntity.setAvatar(ownerJson.optString("avatar"));
                    ownerEntity.setGender(ownerJson.optInt("gender"));
                    ownerEntity.setLevel(ownerJson.optInt("level"));
                    // Badges are copied as strings; a non-string element becomes its string form
                    // through optString.
                    JSONArray badges = ownerJson.optJSONArray("badges");
                    if (badges != null) {
                        ArrayList<String> bages = new ArrayList<>();
                        for (int j = 0; j < badges.length(); j++) {
                            bages.add(badges.optString(j));
                        }
                        ownerEntity.setBadges(bages);
                    }
                    postItem.setEntity(ownerEntity);
                }
                // Only a value of exactly 1 counts as recommended; 0, a missing key or any other
                // number means false, e.g. is_recommend 2 gives false.
                int is_recommend = rs.optInt("is_recommend");
                postItem.setRecommend(is_recommend == 1);
                // created_at is kept as an int timestamp, while created_at_hm supplies a
                // preformatted display string.
                postItem.setCreatedAt(rs.optInt("created_at"));
                postItem.setCreateAtStr(rs.optString("created_at_hm"));
                postItem.setLocation(rs.optString("location"));
                postItem.setType(rs.optInt("type"));
                postItem.setTitle(rs.optString("title"));
                postItem.setContent(rs.optString("content"));
                postItem.setStatus(rs.optInt("status"));
                // The images array is handed over as the raw JSONArray, not converted, and is set
                // only when present.
                JSONArray images = rs.optJSONArray("images");
                if (images != null) {

                    postItem.setImgs(images);
                }
                postItem.setVideo(rs.optString("video"));
                // video_snap goes through as a raw JSONObject and may be null; video_mins feeds
                // the video length.
                postItem.setVideoSnap(rs.optJSONObject("video_snap"));
                postItem.setVideoLength(rs.optInt("video_mins"));

                postItem.setCntView(rs.optInt("cnt_view"));
                postItem.setCntLike(rs.optInt("cnt_like"));
                postItem.setCntComment(rs.optInt("cnt_comment"));
                postItem.setCntCollection(rs.optInt("cnt_collection"));
                // is_collection and is_follow are passed on as ints, unlike is_like, is_top and
                // is_vote below, which become booleans via == 1.
                postItem.setCollection(rs.optInt("is_collection"));
                postItem.setIsFollow(rs.optInt("is_follow"));
                boolean liked = rs.optInt("is_like") == 1;
                int isTop = rs.optInt("is_top");
                postItem.setAlreadyZan(liked);
                postItem.setTop(isTop == 1);
                int is_vote = rs.optInt("is_vote");
                postItem.setVote(is_vote == 1);

                postItem.setLabel(rs.optString("label"));
                // Activities are read only when the key is present; each entry keeps its type,
                // status and name.
                if (rs.has("activity")) {
                    JSONArray array = rs.optJSONArray("activity");
                    ArrayList<ForumActivityEntity> list = new ArrayList<>();
                    for (int i1 = 0; i1 < array.length(); i1++) {
                        JSONObject object = array.optJSONObject(i1);
                        ForumActivityEntity activityEntity = new ForumActivityEntity();
                        activityEntity.setType(object.optInt("type"));
                        activityEntity.setStatus(object.optInt("status"));
                        activityEntity.setName(object.optString("name"));
                        list.add(activityEntity);
                    }
                    postItem.setActivities(list);
                }
                // Hottest comments keep only the content and the commenter's nickname; no other
                // owner fields are read here.
                if (rs.has("hottest_comment")) {
                    JSONArray array = rs.optJSONArray("hottest_comment");
                    ArrayList<PostCommentEntity> postCommentEntities = new ArrayList<>();
                    for (int i1 = 0; i1 < array.length(); i1++) {
                        JSONObject object = array.optJSONObject(i1);
                        PostCommentEntity commentEntity = new PostCommentEntity();
                        commentEntity.setContent(object.optString("content"));
                        JSONObject owner = object.optJSONObject("owner");
                        if (owner != null) {
                            OwnerEntity ownerEntity = new OwnerEntity();
                            ownerEntity.setNickName(owner.optString("nickname"));
                            commentEntity.setOwnerEntity(ownerEntity);
                        }
                        postCommentEntities.add(commentEntity);
                    }
                    postItem.setHottest_comment(postCommentEntities);
                }
                // Audio is stored as the raw JSONObject, and only when the value really is an
                // object.
                if (rs.has("audio")) {
                    JSONObject audio = rs.optJSONObject("audio");
                    if (audio != null) {
                        postItem.setAudio(audio);
                    }
                }
                // Like users are collected as plain strings in array order.
                if (rs.has("like_users")) {
                    JSONArray jsonArray = rs.optJSONArray("like_users");
                    ArrayList<String> like_users = new ArrayList<>();
                    for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                        String s = jsonArray.optString(i1);
                        like_users.add(s);
                    }
                    postItem.setLike_users(like_users);
                }
                // Every element of "items" produces a PostItem, so the post list has the same
                // length as the array.
                items.add(postItem);
            }
            result.setPosts(items);
        }
        return result;
    }
}
