/*
 * Describes one post with nested owner, video snapshot and circle types; every property has a
 * default, so the class builds with no arguments.
 */
package com.evlarix.astrolabe.entity

class HottestEntity {
    /**
     * Post author; badges is the only nullable field, others start empty or zero.
     */
    class Owner {
        var badges: ArrayList<String>? = null
        var id: String = ""
        var nickname = ""
        var avatar = ""
        var signature = ""
        var uri: String = ""
        var gender = 0
        var is_anonymous = 0
        var level = 0
        var total_chat_time = 0
    }

    /**
     * Snapshot size and url; held as nullable video_snap, so it may be absent.
     */
    class VideoSnap {
        var url: String = ""
        var width = 0
        var height = 0
    }

    class Circle {
        var id: Int = 0
        var name: String = ""
        var logo_url: String = ""
        var introduction: String = ""
        var updated_at: Int = 0
        var announcement: String = ""
        var enable = 0
    }

    var post_id: String = ""
    var title: String = ""
    var content: String = ""
    var circle_id: Int = 0
    var uri: String = ""
    var location: String = ""
    var type = 0
    var video: String = ""
    var cnt_view: Int = 0
    var cnt_share: Int = 0
    var cnt_like: Int = 0
    var cnt_comment: Int = 0
    var cnt_collection: Int = 0
    var is_like: Int = 0
    var is_vote: Int = 0
    var is_activity: Int = 0
    var is_recommend: Int = 0
    var uid: Int = 0
    var video_snap: VideoSnap? = null
    var video_mins = 0
    var created_at = 0
    /**
     * Owner and circle start as fresh empty instances, so reading them needs no null check.
     */
    var owner: Owner = Owner()
    var circle: Circle = Circle()
    var created_at_hm: String = ""
}
