/*
 * Builds a ProfileList from a JSON text, with one ProfileDetail for each entry of "items". Each
 * entry's fields go into differently named properties, its "evaluates" become LinkItem tags, and
 * its left and right "actions" fill an InfoBlock and a StatsBlock. Null or empty text, or a
 * missing array, gives an empty list. Exceptions are swallowed, so profiles parsed before a
 * failure are kept.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.LinkItem
import com.evlarix.astrolabe.api.ProfileDetail
import com.evlarix.astrolabe.api.ProfileList
import org.json.JSONObject

class ExpertListParser : JsonParser<ProfileList>() {
    fun parse(s: String?): ProfileList {
        val data = ProfileList()
        if (s.isNullOrEmpty()) {
            return data
        }
        try {
            val json = JSONObject(s)
            val items = json.optJSONArray("items")
            if (items != null) {
                for (i in 0 until items.length()) {
                    val expertJson = items.optJSONObject(i)
                    val profile = ProfileDetail()
                    profile.name = expertJson.optString("nickname")
                    profile.avatar = expertJson.optString("avatar")
                    // The fields are stored as they stand: expert_id goes into score, is_follow
                    // into level, good_evaluate_count into rank and chat_time into count.
                    profile.score = expertJson.optInt("expert_id")
                    profile.level = expertJson.optInt("is_follow")
                    profile.rank = expertJson.optInt("good_evaluate_count")
                    profile.count = expertJson.optInt("chat_time")
                    // When signature is absent, sign keeps whatever default ProfileDetail gives
                    // it.
                    if (expertJson.has("signature")) {
                        profile.sign = expertJson.optString("signature")
                    }
                    // Each evaluation's uid goes into sort, its avatar into title and its content
                    // into url. Without an evaluates array, tags is left untouched.
                    val evaluates = expertJson.optJSONArray("evaluates")
                    if (evaluates != null) {
                        val tags = ArrayList<LinkItem>()

                        for (j in 0 until evaluates.length()) {
                            val item = evaluates.optJSONObject(j)
                            val tag = LinkItem()
                            tag.sort = item.optInt("uid")
                            tag.title = item.optString("avatar")
                            tag.url = item.optString("content")
                            tags.add(tag)
                        }
                        profile.tags = tags
                    }
                    //左右操作
                    val info = ProfileDetail.InfoBlock()
                    val actions = expertJson.optJSONObject("actions")
                    if (actions != null) {

                        val left = actions.optJSONObject("left")
                        if (left != null) {
                            info.summary = left.optString("uri")
                            info.detail = left.optString("name")
                            profile.info = info
                        }
                        // The StatsBlock is attached only when actions.right exists; the right
                        // entry's uri goes into keyword and its name into remark.
                        val stats = ProfileDetail.StatsBlock()
                        val right = actions.optJSONObject("right")
                        if (right != null) {
                            stats.keyword = right.optString("uri")
                            stats.remark = right.optString("name")
                            profile.stats = stats
                        }

                    }
                    data.items.add(profile)
                }

            }

        } catch (e: Exception) {

        }
        // If any entry fails, the loop stops there and the profiles added so far are returned.
        return data
    }
}
