/*
 * Gathers the parts of one chat-related response: free-text fields, a button, a notice, a list of
 * tip strings, a list of recommended users and a single user. Each part has its own nested type.
 * Every property, nested ones included, is nullable and starts as null, so each part must be
 * null-checked before use.
 */
package com.evlarix.astrolabe.entity

class AskChatKnownEntity {
    var known: String? = null
    var tip: String? = null
    var button: ButtonBean? = null
    var call_tips: String? = null
    var chat_tips: String? = null
    var rational_consume_notice: NoticeBean? = null
    var tips: ArrayList<String>? = null
    var recommends: ArrayList<RecommendsBean>? = null
    var user: UserBean? = null

    class ButtonBean {
        var uri: String? = null
        var name: String? = null
        var bgColor: String? = null

    }

    class NoticeBean {
        var time: Int? = null
        var content: String? = null


    }

    class RecommendsBean {
        var user_id: Int? = null
        var nickname: String? = null
        var avatar: String? = null
        var price: Int? = null
        var reason: String? = null
        var uri: String? = null
        /**
         * Each recommendation can carry its own button, which holds only a name, unlike the uri,
         * name and colour of ButtonBean.
         */
        var button: Buttons? = null

        class Buttons {
            var name: String? = null
        }
    }

    class UserBean {

        var user_id: Int? = null
        var nickname: String? = null
        var avatar: String? = null
        var status: Int? = null
        var price: Int? = null
        var uri: String? = null

    }


}
