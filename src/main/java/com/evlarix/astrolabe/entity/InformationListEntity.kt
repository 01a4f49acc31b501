/*
 * Mutable model implementing ApiModel and Serializable; numeric flags default to 0, text to empty.
 */
package com.evlarix.astrolabe.entity

import com.evlarix.astrolabe.api.ApiModel
import java.io.Serializable

class InformationListEntity : ApiModel, Serializable {

    var is_natal = 0
    var pefect_id = 0
    var sex = 0
    var summer = 0
    var birthday: String = ""
    var name: String = ""
    var city: String = ""
    var now_city: String = ""
    /**
     * Coordinates are kept as strings, not numbers, for both lng/lat pairs.
     */
    var lng: String = ""
    var lat: String = ""
    var now_lng: String = ""
    var now_lat: String = ""
    var time_zone: String = ""
    var sign: String = ""
    var shengxiao: String = ""
    var describe: String = ""
}
