/*
 * Holds a list of entries, each with name, icon and uri strings.
 */
package com.evlarix.astrolabe.entity

class AskToolsEntity {
    val items: ArrayList<AskEntity>? = null

    class AskEntity {
        var name = ""
        var icon = ""
        var uri = ""
    }
}
