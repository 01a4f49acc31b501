/*
 * A nested holder built by TopRecommendParser: a list of groups, each a list of entities, and each
 * entity has a user, a status, a follow state and a uri.
 */
package com.evlarix.astrolabe.api

/**
 * The top recommendations of the chat page, in groups (TopRecommendParser builds it).
 * DivinerRecommendActivity shows the first entry of each group in its header grid.
 */
class TopRecommendResponse : ApiModel {
    var groups = ArrayList<RecommendGroup>()

    class RecommendGroup {
        var items = ArrayList<RecommendEntity>()

        class RecommendEntity {
            // Starts as an empty User, so user is never null even when the response item has no
            // user object.
            var user = User()
            // 1 while the user is live; uri then opens the live room
            var status = 0
            // 0 while the current user does not follow them
            var followState = 0
            var uri = ""
        }
    }

    class User {
        var uid = 0
        var nickname = ""
        var avatar = ""
    }
}
