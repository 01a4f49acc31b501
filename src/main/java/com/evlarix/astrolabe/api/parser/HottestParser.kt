/*
 * Turns the items array of a JSON object into HottestEntity records and stores them in a
 * HottestList. Each record's owner profile is filled from a nested owner object.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.HottestList
import com.evlarix.astrolabe.entity.HottestEntity
import org.json.JSONObject

/**
 * 热门列表解析器
 */
class HottestParser: ResponseParser<HottestList>() {
    override fun parse(response: String): HottestList {
        val items=ArrayList<HottestEntity>();
        val result = HottestList();
        val obj = JSONObject(response);
        val array = obj.optJSONArray("items");
        // Without an items array, result.hottest is never assigned and keeps whatever HottestList
        // starts with. An empty array, by contrast, assigns an empty list.
        if(array!=null){
            for( i in 0 until  array.length() ){
                val hottestEntity = HottestEntity();
                val itemObj = array.optJSONObject(i);
                hottestEntity.post_id = itemObj.optString("post_id");
                hottestEntity.circle_id = itemObj.optInt("circle_id");
                hottestEntity.uid = itemObj.optInt("uid");
                hottestEntity.type = itemObj.optInt("type");
                hottestEntity.title = itemObj.optString("title");
                hottestEntity.uri = itemObj.optString("uri");
                // The owner object already held by the new entity is filled in place. When the
                // owner key is missing, it stays as constructed, and the assignment below puts the
                // same instance back.
                val owner = hottestEntity.owner;

                val childObj = itemObj.optJSONObject("owner");
                if(childObj!=null){
                owner.id = childObj.optString("id");
                owner.nickname = childObj.optString("nickname");
                owner.level = childObj.optInt("level");
                owner.avatar = childObj.optString("avatar");
                owner.gender = childObj.optInt("gender");
                owner.signature = childObj.optString("signature");
                owner.is_anonymous = childObj.optInt("is_anonymous");
                owner.total_chat_time = childObj.optInt("total_chat_time");
                owner.uri = childObj.optString("uri");
                }
                hottestEntity.owner = owner;
                items.add(hottestEntity);
            }
            result.hottest = items;
        }
        return result;
    }
}
