/*
 * A response wrapping a nullable list of items, each with an id, a title and content.
 */
package com.evlarix.astrolabe.api

class ItemListResponse : ApiModel {
    class Item {
        var id: Int = 0
        var title: String = ""
        var content: String = ""

    }

    var items: ArrayList<Item>? = null
}
