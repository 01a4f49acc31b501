/*
 * A profile response where numbers default to 0 and strings to empty. info and stats are created
 * eagerly, so they never start null.
 */
package com.evlarix.astrolabe.api

class ProfileDetail : ApiModel {
    var name: String = ""
    var avatar: String = ""

    var score = 0
    var sign: String = ""
    var level = 0
    var rank = 0
    var count = 0
    /**
     * Starts as an empty list but is declared nullable, so it may still be set to null.
     */
    var tags: List<LinkItem>? = ArrayList()
    var info: InfoBlock = InfoBlock()
    var stats: StatsBlock = StatsBlock()

    class InfoBlock {
        var summary: String = ""
        var detail: String = ""
    }

    class StatsBlock {
        var remark: String = ""
        var keyword: String = ""

    }
}
