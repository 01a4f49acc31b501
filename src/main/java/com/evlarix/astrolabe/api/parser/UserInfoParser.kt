/*
 * Reads a flat JSON user profile into a LiveUserInfo2, taking every field from the top level of
 * the body rather than from a nested object. Most fields are copied unconditionally through opt*
 * reads; the chat settings and tags are set only when their keys exist.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.LiveUserInfo2
import org.json.JSONException
import org.json.JSONObject

class UserInfoParser : ResponseParser<LiveUserInfo2>() {

    @Throws(JSONException::class)
    override fun parse(content: String): LiveUserInfo2 {
        val liveUserInfo = LiveUserInfo2()
        val response = JSONObject(content)
        liveUserInfo.uid = response.optInt("user_id")
        liveUserInfo.avatar = response.optString("avatar")
        liveUserInfo.nickname = response.optString("nickname")
        // Several targets are renamed: astro_name goes to note, signature to desc, and the chat
        // and ask consumption images to wechatIcon and qqIcon.
        liveUserInfo.note = response.optString("astro_name")
        // Only exactly 1 marks the user as followed; is_ban and is_black below are kept as raw
        // integers.
        liveUserInfo.isFollowed = response.optInt("is_follow") == 1
        liveUserInfo.followingCount = response.optInt("following_cnt")
        liveUserInfo.followerCount = response.optInt("follower_cnt")
        liveUserInfo.desc = response.optString("signature")
        liveUserInfo.wechatIcon = response.optString("chat_consumption_img")
        liveUserInfo.qqIcon = response.optString("ask_consumption_img")
        liveUserInfo.allConsumptionImg = response.optString("all_consumption_img")
        liveUserInfo.ratio = response.optString("ratio")
        liveUserInfo.muteState = response.optInt("is_ban")
        liveUserInfo.blockState = response.optInt("is_black")
        liveUserInfo.canGiveTime = response.optInt("can_give_time")
        // Guarded so LiveUserInfo2's own defaults remain when the server omits a chat setting,
        // instead of being replaced by 0.
        if (response.has("chat_type")){
            liveUserInfo.chatType = response.optInt("chat_type")
        }
        if (response.has("chat_short_price")){
            liveUserInfo.chatShortPrice = response.optInt("chat_short_price")
        }
        if (response.has("chat_short_min")){
            liveUserInfo.chatShortMin = response.optInt("chat_short_min")
        }
        if (response.has("tags")) {
            val jsonArray=response.optJSONArray("tags")
            // An empty or non-array tags value leaves tags untouched.
            if (jsonArray != null && jsonArray.length()>0){
                val tags = ArrayList<String>()
                val len = jsonArray.length()
                if (len > 0) {
                    for (i in 0 until len) {
                        val tag = jsonArray.getString(i)
                        tags.add(tag)
                    }
                }
                liveUserInfo.tags=tags
            }


        }

        return liveUserInfo
    }

}
