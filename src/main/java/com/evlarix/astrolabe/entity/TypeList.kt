/*
 * Wraps a nullable list of type entries, each with id, name, priority and status.
 */
package com.evlarix.astrolabe.entity

class TypeList {
    var items: ArrayList<TypeEntity>? = null

    class TypeEntity {
        var id: Int = 0
        var name = ""
        var priority: Int = 0
        var status: Int = 0
    }
}
