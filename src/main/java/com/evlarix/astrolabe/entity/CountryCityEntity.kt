/*
 * Holds five string fields that all default to empty, so an instance can be built with no
 * arguments.
 */
package com.evlarix.astrolabe.entity

data class CountryCityEntity(
    var index: String = "",
    var cityName: String = "",
    var shortName: String = "",
    var code: String = "",
    var title: String = ""

)
