/*
 * Holds a name, a uri and an Int icon, all nullable and null by default.
 */
package com.evlarix.astrolabe.entity

class ToolsBean {
    var name: String? = null
    var uri: String? = null
    var icon: Int? = null
}
