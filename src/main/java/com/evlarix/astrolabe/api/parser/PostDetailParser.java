/*
 * Builds a PostDetail from a response whose fields sit under a "data" object. Nested blocks
 * (circle, owner, images, video cover, activity, goods ids, share, vote, link) are each parsed
 * only when their key exists, the vote through PostVoteParser.parseVote. Scalar fields are copied
 * with opt getters that default to 0 or an empty string. Without "data" an empty PostDetail is
 * returned.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.PostDetail;
import com.evlarix.astrolabe.api.QiniuUploadResp;
import com.evlarix.astrolabe.entity.ForumActivityEntity;
import com.evlarix.astrolabe.entity.OwnerEntity;
import com.evlarix.astrolabe.entity.PostCircleEntity;
import com.evlarix.astrolabe.entity.PostReadInfo;
import com.evlarix.astrolabe.entity.PostShareInfo;
import com.evlarix.astrolabe.entity.ShareEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailParser extends JsonParser<PostDetail> {

    public PostDetail parse(String json) throws JSONException {
        PostDetail result = new PostDetail();
        JSONObject mainObject = new JSONObject(json);
        if (mainObject.has("data")) {
            // "data" is expected to be an object; optJSONObject gives null for any other value.
            JSONObject data = mainObject.optJSONObject("data");
            if (data.has("circle")) {
                JSONObject json_circle = data.optJSONObject("circle");
                PostCircleEntity circleEntity = new PostCircleEntity();
                circleEntity.setId(json_circle.optString("id"));
                circleEntity.setName(json_circle.optString("name"));
                circleEntity.setLogoUrl(json_circle.optString("logo_url"));
                result.setCircle(circleEntity);
            }
            if (data.has("owner")) {
                JSONObject ownerData = data.optJSONObject("owner");
                OwnerEntity ownerEntity = new OwnerEntity();
                ownerEntity.setId(ownerData.optString("id"));
                ownerEntity.setNickName(ownerData.optString("nickname"));
                ownerEntity.setIsAnonymous(ownerData.optInt("is_anonymous"));
                ownerEntity.setAvatar(ownerData.optString("avatar"));
                ownerEntity.setGender(ownerData.optInt("gender"));
                ownerEntity.setLevel(ownerData.optInt("level"));
                ownerEntity.setLevelLogo(ownerData.optString("level_logo"));
                // Badges are set only for a non-empty array; an empty or non-array value leaves
                // the owner's badges unset and the built list is dropped.
                if (ownerData.has("badges")) {
                    JSONArray json_badges = ownerData.optJSONArray("badges");
                    ArrayList<String> badges = new ArrayList<>();
                    if ((json_badges != null) && (json_badges.length() > 0)) {
                        for (int j = 0; j < json_badges.length(); j++) {
                            badges.add(json_badges.optString(j));
                        }
                        ownerEntity.setBadges(badges);
                    }
                }
                result.setOwner(ownerEntity);
            }
            if (data.has("images")) {
                // Each image entry keeps its url, width and height as a QiniuUploadResp, in array
                // order.
                JSONArray json_resources = data.optJSONArray("images");
                ArrayList<QiniuUploadResp> resourceList = new ArrayList<>();
                for (int n = 0; n < json_resources.length(); n++) {
                    JSONObject json_resource = json_resources.optJSONObject(n);
                    QiniuUploadResp resp = new QiniuUploadResp();
                    resp.setUrl(json_resource.optString("url"));
                    resp.setWidth(json_resource.optInt("width"));
                    resp.setHeight(json_resource.optInt("height"));
                    resourceList.add(resp);
                }
                result.setImages(resourceList);
            }

            if (data.has("video_snap")) {
                // The video cover reuses QiniuUploadResp with the same three keys as the images.
                JSONObject json_cover = data.optJSONObject("video_snap");
                QiniuUploadResp cover = new QiniuUploadResp();
                cover.setUrl(json_cover.optString("url"));
                cover.setWidth(json_cover.optInt("width"));
                cover.setHeight(json_cover.optInt("height"));
                result.setCover(cover);
            }

            result.setPostId(data.optString("post_id"));
            result.setOwnerUid(data.optString("uid"));
            result.setContent(data.optString("content"));
            result.setLikeCount(data.optInt("created_at"));
            result.setCoverUrl(data.optString("created_at_hm"));
            result.setNickname(data.optString("location"));
            result.setType(data.optInt("type"));
            result.setCreateTime(data.optString("title"));
            result.setUpdateTime(data.optString("content"));
            result.setSummary(data.optString("video"));
            result.setVideoMins(data.optInt("video_mins"));
            result.setStatus(data.optInt("cnt_view"));
            result.setReplyCount(data.optInt("cnt_like"));
            result.setFavoriteCount(data.optInt("cnt_comment"));
            result.setShareCount(data.optInt("cnt_collection"));
            result.setUpCount(data.optInt("is_like"));
            result.setDownCount(data.optInt("is_collection"));
            result.setLiked(data.optInt("is_following_owner") == 1);
            result.setFollowed(data.optInt("is_recommend") == 1);
            result.setPinned(data.optInt("is_vote") == 1);
            result.setLocation(data.optString("label"));
            result.setTagLine(data.optString("uri"));
            if (data.has("activity")) {
                JSONArray json_activity = data.optJSONArray("activity");
                ArrayList<ForumActivityEntity> activities = new ArrayList<>();
                // Post activity entries read type, status and name, whereas comment activity
                // entries elsewhere read type and label.
                for (int n = 0; n < json_activity.length(); n++) {
                    JSONObject json_item = json_activity.optJSONObject(n);
                    ForumActivityEntity entity = new ForumActivityEntity();
                    entity.setType(json_item.optInt("type"));
                    entity.setStatus(json_item.optInt("status"));
                    entity.setName(json_item.optString("name"));
                    activities.add(entity);
                }
                result.setActivities(activities);
            }

            // Goods ids are kept as strings in the tag list; optString turns a numeric id such as
            // 42 into "42".
            if (data.has("relevant_goods_id")) {
                JSONArray json_ids = data.optJSONArray("relevant_goods_id");
                ArrayList<String> tagList = new ArrayList<>();
                for (int i = 0; i < json_ids.length(); i++) {
                    tagList.add(json_ids.optString(i));
                }
                result.setTagList(tagList);
            }

            if(data.has("share")){
                // When present, "share" and its "content" are both expected to be objects.
                JSONObject json_share = data.optJSONObject("share");
                PostShareInfo shareInfo = new PostShareInfo();
                shareInfo.setLink(json_share.optString("link"));
                shareInfo.setType(json_share.optString("type"));
                shareInfo.setImage(json_share.optString("image"));
                shareInfo.setThumb(json_share.optString("thumb"));
                if(json_share.has("content")){
                    HashMap<String, ShareEntity> shareEntityMap = new HashMap<>();
                    JSONObject json_content = json_share.optJSONObject("content");
                    // Each key of "content" becomes one map entry. Example:
                    // {"wx":{"title":"T","desc":"D"}} gives entry "wx" with title "T" and
                    // description "D". A later duplicate key cannot occur, since a JSONObject
                    // holds each key once.
                    for (Iterator<String> it = json_content.keys(); it.hasNext(); ) {
                        // 遍历json
                        String key = it.next();
                        JSONObject jsonObject = json_content.optJSONObject(key);
                        ShareEntity entity = new ShareEntity();
                        entity.setTitle(jsonObject.optString("title"));
                        entity.setDescription(jsonObject.optString("desc"));
                        shareEntityMap.put(key, entity);
                    }
                    shareInfo.setContents(shareEntityMap);
                }
                result.setShareInfo(shareInfo);
            }

            if (data.has("vote")) {
                // parseVote returns an empty entity when given null, so a non-object "vote" value
                // still sets a vote on the result.
                result.setVote(PostVoteParser.parseVote(data.optJSONObject("vote"))) ;
            }

            if(data.has("link")) {
                // Any exception while reading "link", including a non-object value, leaves
                // readInfo unset, and the rest of the result is still returned.
                try {
                    JSONObject json_info = data.optJSONObject("link");
                    PostReadInfo readInfo = new PostReadInfo();
                    readInfo.setType(json_info.optInt("type"));
                    readInfo.setImage(json_info.optString("image"));
                    readInfo.setWidth(json_info.optInt("width"));
                    readInfo.setHeight(json_info.optInt("height"));
                    readInfo.setUri(json_info.optString("uri"));
                    result.setReadInfo(readInfo);
                } catch (Exception e) {

                }
            }
        }
        return result;
    }
}
