/*
 * Builds a TopRecommendResponse by walking the groups and then each group's items. Fields are
 * copied with the opt getters, so missing keys give 0 or empty strings.
 */
package com.evlarix.astrolabe.api.parser

import com.evlarix.astrolabe.api.TopRecommendResponse
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads "groups", each with its "items": {user {uid, nickname, avatar}, status, follow_state, uri}.
 */
class TopRecommendParser : ResponseParser<TopRecommendResponse>() {

    @Throws(JSONException::class)
    override fun parse(content: String): TopRecommendResponse {
        val response = TopRecommendResponse()
        // Without a groups array, the response comes back with no groups instead of throwing.
        val groups = JSONObject(content).optJSONArray("groups") ?: return response
        for (i in 0 until groups.length()) {
            // Non-object groups are skipped. A group whose items are missing or all skipped is
            // still added, empty, so code that takes each group's first entry must allow for none.
            val groupJson = groups.optJSONObject(i) ?: continue
            val group = TopRecommendResponse.RecommendGroup()
            val items = groupJson.optJSONArray("items")
            if (items != null) {
                for (j in 0 until items.length()) {
                    val itemJson = items.optJSONObject(j) ?: continue
                    val entity = TopRecommendResponse.RecommendGroup.RecommendEntity()
                    val userJson = itemJson.optJSONObject("user")
                    // Without a user object, the entity keeps its default User: uid 0 and an empty
                    // nickname and avatar.
                    if (userJson != null) {
                        entity.user.uid = userJson.optInt("uid")
                        entity.user.nickname = userJson.optString("nickname")
                        entity.user.avatar = userJson.optString("avatar")
                    }
                    entity.status = itemJson.optInt("status")
                    entity.followState = itemJson.optInt("follow_state")
                    entity.uri = itemJson.optString("uri")
                    group.items.add(entity)
                }
            }
            response.groups.add(group)
        }
        return response
    }
}
