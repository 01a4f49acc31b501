/*
 * Holds named option groups, each with an optional list of string values.
 */
package com.evlarix.astrolabe.api

class OptionGroupList : ApiModel {
    var groups = arrayListOf<OptionGroup>()

    class OptionGroup {
        var values: ArrayList<String>? = null
        var name = ""
    }
}
