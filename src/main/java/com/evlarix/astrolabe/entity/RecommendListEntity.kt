/*
 * Wraps a nullable list of recommended entries, each a flat set of mutable fields with empty or
 * zero defaults.
 */
package com.evlarix.astrolabe.entity

class RecommendListEntity {
    var items: ArrayList<RecommendEntity>? = null

    class RecommendEntity {
        var good_evaluate_count: Int = 0
        var uid = ""
        var price: Int = 0
        var avatar = ""
        var audio: CommentAudioEntity? = null
        var status: Int = 0
        var nickname = ""
        var introduce = ""
        var action_icon = ""
        var uri= ""
    }
}
