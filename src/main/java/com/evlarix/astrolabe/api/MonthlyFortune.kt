/*
 * Mutable model for one month of fortune data, filled by MonthlyFortuneParser, which sets the
 * scalar strings directly and builds the day, week and ephemeris lists from their nested item
 * types.
 */
package com.evlarix.astrolabe.api

class MonthlyFortune : ApiModel {
    var month: String = ""
    var allDetail: String = ""
    var compatibility: String = ""
    var incompatibility: String = ""
    /**
     * Null unless the response carries a day array; an empty array gives an empty list.
     */
    var day: ArrayList<DayItem>? = null
    var week: ArrayList<WeekItem>? = null
    var ephemeris: ArrayList<Ephemeris>? = null

    class WeekItem {
        var name: String = ""
        var nameCn: String = ""
    }

    class DayItem {
        var completeDate: String = ""
        var date: Int = 0
        var light: Int = 0
        var brief: String = ""
        var current: Int = 0
    }

    class Ephemeris {
        var date: String = ""
        var info: ArrayList<EphemerisInfo>? = null

        class EphemerisInfo {
            var time: String = ""
            var content: String = ""
            var shortHand: String = ""
        }
    }
}
