/*
 * Holds one area record as mutable strings, each defaulting to empty rather than null.
 */
package com.evlarix.astrolabe.entity

class AreaBean {
    var id = ""
    var name = ""
    var parent_id = ""
    var lng = ""
    var lat = ""

}
