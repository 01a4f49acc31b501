/*
 * Parses a response object into a ForumPostList: a count is read from the top level, then each
 * object in "items" becomes a ForumInterlocutionEntity appended in array order. Without "items" no
 * post list is set at all, so callers see whatever ForumPostList holds by default.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ForumPostList;
import com.evlarix.astrolabe.entity.ForumInterlocutionEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterlocutionListParser extends JsonParser<ForumPostList> {
    public ForumPostList parse(String str) throws JSONException {
        ForumPostList list = new ForumPostList();
        JSONObject mainObject = new JSONObject(str);
        list.setTotal(mainObject.optInt("period"));
        // has() only checks that the key is present; "items" is expected to be an array, since
        // optJSONArray gives null for any other value.
        if (mainObject.has("items")) {
            ArrayList<ForumInterlocutionEntity> posts = new ArrayList<>();
            JSONArray array_posts = mainObject.optJSONArray("items");
            for (int i = 0; i < array_posts.length(); i++) {
                ForumInterlocutionEntity post = new ForumInterlocutionEntity();
                JSONObject json_post = array_posts.optJSONObject(i);
                if (json_post.has("image")) {
                    post.setImage(json_post.optString("image"));
                }
                if (json_post.has("icon")) {
                    post.setImage(json_post.optString("icon"));
                }

                // Status is set only when present, so otherwise the entity keeps its own default
                // rather than 0.
                if(json_post.has("status")){
                    post.setStatus(json_post.optInt("status"));
                }
                post.setFrom(json_post.optString("from"));
                post.setCreatTime(json_post.optString("created_at_hm"));
                post.setContent(json_post.optString("content"));
                post.setReplyTimes(json_post.optInt("replyTimes"));
                post.setPrice(json_post.optInt("price"));
                post.setPostId(json_post.optString("post_id"));
                post.setCategory(json_post.optString("category"));
                // Only 1 allows deletion; 0, any other number or an absent key gives false.
                post.setCanDelete(json_post.optInt("can_delete") == 1);
                post.setCircle_id(json_post.optString("circle_id"));
                posts.add(post);
            }
            list.setPosts(posts);
        }
        return list;
    }
}
