/*
 * Holds a single comment response. Strings default to empty and id to 0; audio stays null when no
 * entry is attached.
 */
package com.evlarix.astrolabe.api

import com.evlarix.astrolabe.entity.CommentAudioEntity

class CommentDetail : ApiModel {
    var id: Int = 0
    var title: String = ""
    var author: String = ""
    var content: String = ""
    var url: String = ""
    var avatar: String = ""
    var audio: CommentAudioEntity? = null
}
