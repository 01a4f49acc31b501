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
        var state = 0
    }

    /**
     * Non-null and starts empty, so it can be iterated without a check.
     */
    var items: ArrayList<CommentItem> = ArrayList()
}
