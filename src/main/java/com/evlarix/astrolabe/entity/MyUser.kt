/*
 * Mutable user record: the id starts at 0, the text fields start empty and is_chatting starts
 * false.
 */
package com.evlarix.astrolabe.entity

class MyUser {
    var id: Int = 0
    var nickname: String = ""
    var avatar: String = ""
    var uri: String = ""
    var profile_uri: String = ""
    var introduce: String = ""
    var tab_name: String = ""
    var good_evaluate_count: String = ""
    var top_comment: String = ""
    /**
     * Defaults to false, so a record where it is never set reads as not chatting.
     */
    var is_chatting: Boolean = false

    var chat_uri: String = ""
    var to_im_uri: String = ""
}
