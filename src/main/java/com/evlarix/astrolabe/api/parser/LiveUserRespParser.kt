/*
 * Fills a LiveUserResp from one JSON object text, writing its fields one by one over the defaults.
 * It has no try or empty check, so text that is not a JSON object throws from the constructor to
 * the caller. The keys it reads are renamed on the way: user_id becomes uid and signature becomes
 * sign.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.LiveUserResp
import org.json.JSONObject

class LiveUserRespParser : JsonParser<LiveUserResp>() {
    fun parse(text: String?): LiveUserResp {
        val data = LiveUserResp()
        val json = JSONObject(text)
        data.uid = json.optInt("user_id")
        data.avatar = json.optString("avatar")
        data.nickname = json.optString("nickname")
        data.astroName = json.optString("astro_name")
        // is_follow becomes true only when it equals 1; 0, any other number or a missing key give
        // false.
        data.isFollow = json.optInt("is_follow") == 1
        data.followingCnt = json.optInt("following_cnt")
        data.followerCnt = json.optInt("follower_cnt")
        data.sign = json.optString("signature")
        data.chatConsumptionImg = json.optString("chat_consumption_img")
        data.askConsumptionImg = json.optString("ask_consumption_img")
        data.allConsumptionImg = json.optString("all_consumption_img")
        data.ratio = json.optString("ratio")
        data.is_ban = json.optInt("is_ban")
        data.is_black = json.optInt("is_black")
        data.can_give_time = json.optInt("can_give_time")
        // The three chat fields are overwritten only when their keys exist, so an absent key keeps
        // the default 0.
        if (json.has("chat_type")) {
            data.chat_type = json.optInt("chat_type")
        }

        if (json.has("chat_short_price")) {
            data.chat_short_price = json.optInt("chat_short_price")
        }

        if (json.has("chat_short_min")) {
            data.chat_short_min = json.optInt("chat_short_min")
        }

        // Tags are replaced only by a non-empty array; a missing, null or empty array keeps the
        // default empty list.
        if (json.has("tags")) {
            val tags = json.optJSONArray("tags")
            if (tags != null && tags.length() > 0) {
                val arrays = ArrayList<String>()
                for (i in 0 until tags.length()) {

                    arrays.add(tags.optString(i))
                }
                data.tags = arrays
            }
        }
        return data
    }
}
