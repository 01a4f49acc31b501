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
        val ret1 = HottestList();
        val obj = JSONObject(response);
        val array = obj.optJSONArray("items");
        // Without an "items" array setHottest is never called and the list object keeps its
        // default.
        if(array!=null){
            for( i in 0 until  array.length() ){
                val ret = HottestEntity();
                val itemObj = array.optJSONObject(i);
                ret.setPost_id(itemObj.optString("post_id"));
                ret.setCircle_id(itemObj.optInt("circle_id"));
                ret.setUid(itemObj.optInt("uid"));
                ret.setType(itemObj.optInt("type"));
                ret.setTitle(itemObj.optString("title"));
                ret.setUri(itemObj.optString("uri"));

                // Owner fields are written into the object returned by getOwner, which is then set
                // back on the entity.
                val owner = ret.getOwner();

                val childObj = itemObj.optJSONObject("owner");
                owner.setId(childObj.optString("id"));
                owner.setNickname(childObj.optString("nickname"));
                owner.setLevel(childObj.optInt("level"));
                owner.setAvatar(childObj.optString("avatar"));
                owner.setGender(childObj.optInt("gender"));
                owner.setSignature(childObj.optString("signature"));

                // "is_anonymous" is read as an int flag; a missing key gives 0.
                owner.set_anonymous(childObj.optInt("is_anonymous"));
                owner.setTotal_chat_time(childObj.optInt("total_chat_time"));

                owner.setUri(childObj.optString("uri"));
                ret.setOwner(owner);
                items.add(ret);
            }
            ret1.setHottest(items);
        }
        return ret1;
    }
}
