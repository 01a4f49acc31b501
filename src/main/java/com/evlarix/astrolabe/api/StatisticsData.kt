/*
 * Groups two optional counts and one optional scored detail carrying string tags, all null until
 * assigned.
 */
package com.evlarix.astrolabe.api

class StatisticsData : ApiModel {
    var firstStat: CountItem? = null
    var secondStat: CountItem? = null
    var detail: ScoreItem? = null

    class CountItem {
        var count = 0
    }

    class ScoreItem {
        var score = 0
        var tags: ArrayList<String>? = null
    }
}
