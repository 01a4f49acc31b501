/*
 * Describes one chart: a main profile, an optional second profile, an integer type and string
 * parameters. Both profiles start as null. Their strings and the top-level ones default to empty,
 * so an unset value reads as "" rather than null.
 */
package com.evlarix.astrolabe.entity


class AstroDetailEntity {
    var mainPerfect: MainPerfect? = null
    var secPerfect: SecPerfect? = null
    /**
     * Defaults to 0, not null, so an unset type cannot be told apart from an explicit 0.
     */
    var type: Int = 0
    var href = ""

    var date_param = ""
    // kept as the raw string from the server
    var astro_setting = ""

    class MainPerfect {
        var name = ""
        var sex = ""
        var birthday = ""
        var lng = ""
        var lat = ""

        var now_lng = ""
        var now_lat = ""
        var city = ""

        var now_city = ""
        var avatar = ""
        var link_date = ""
        var time_zone = ""
    }

    /**
     * Has the same fields as MainPerfect except link_date.
     */
    class SecPerfect {
        var name = ""
        var sex = ""
        var birthday = ""

        var lng = ""
        var lat = ""
        var now_lng = ""

        var now_lat = ""
        var city = ""
        var now_city = ""

        var avatar = ""
        var time_zone = ""
    }

}
