/*
 * Plain class, not a data class, so equality is by reference; every field starts as an empty
 * string.
 */
package com.evlarix.astrolabe.entity

class ProvinceBean {
    var id: String = ""
    var name: String = ""
    var parent_id: String = ""
    var lng: String = ""
    var lat: String = ""
}
