/*
 * Groups today's and yesterday's scores with a tag summary. Each block is null until filled, and a
 * present ScoreBlock defaults its score to 0.
 */
package com.evlarix.astrolabe.api

class DailyReport : ApiModel {
    var today: ScoreBlock? = null
    var yesterday: ScoreBlock? = null
    var summary: TagBlock? = null

    class ScoreBlock {
        var score = 0
    }

    class TagBlock {
        var count = 0
        var tags: ArrayList<String>? = null
    }
}
