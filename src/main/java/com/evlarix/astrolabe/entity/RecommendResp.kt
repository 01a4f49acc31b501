/*
 * Wraps a nullable list of recommendation records whose fields are all nullable and start null.
 */
package com.evlarix.astrolabe.entity

class RecommendResp {
    var items: ArrayList<RecommendEntity>? = null

    class RecommendEntity {
        var nickname: String? = null
        var uri: String? = null
        var avatar: String? = null
        var level: String? = null
        var chat_time: String? = null
        var recommend_content: String? = null
        var uid: Int? = null
        /**
         * Held as an Int, unlike chat_time, which is a String.
         */
        var recent_chat_time: Int? = null
        var good_num: Int? = null
    }
}
