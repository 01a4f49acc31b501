/*
 * Carries two comment-related lists in one response model. items starts as an empty list while
 * comments starts null, so callers must handle both an empty and an absent collection.
 */
package com.evlarix.astrolabe.api

import com.evlarix.astrolabe.entity.CommentAudioEntity

class CommentList : ApiModel {
    class CommentItem {
        var name: String = ""
        var likes = 0
        var audio: CommentAudioEntity? = null
        var replies = 0
        var content: String = ""
        var time: String = ""
        var avatar: String = ""
        var source: String = ""
        /**
         * A bare int defaulting to 0; its values are not defined here.
         */
        var state = 0
    }

    /**
     * Declared non-null with an empty default, unlike comments below.
     */
    var items: ArrayList<CommentItem> = ArrayList()

    /**
     * A course entry of the self-study list, with its option buttons.
     */
    class Comment {
        var title: String = ""
        var name: String = ""
        var subtitle: String = ""
        var imageUrl: String = ""
        var url: String = ""
        // Each course entry's option buttons; null when none are given.
        var optional: ArrayList<CommentOption>? = null

        class CommentOption {
            var text: String = ""
            var uri: String = ""
            var type = 0
            var id = 0
            var name: String = ""
        }
    }

    var comments: ArrayList<Comment>? = null
}
