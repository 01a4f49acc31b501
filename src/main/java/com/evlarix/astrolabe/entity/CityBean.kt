/*
 * Has the same string fields as AreaBean, each defaulting to empty.
 */
package com.evlarix.astrolabe.entity

class CityBean {

    var id = ""
    var name = ""
    var parent_id = ""
    var lng = ""
    var lat = ""
}
