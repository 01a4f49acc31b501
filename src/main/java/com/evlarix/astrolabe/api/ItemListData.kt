/*
 * Holds an optional list of items, each with an integer type, a title and text.
 */
package com.evlarix.astrolabe.api

class ItemListData:ApiModel {
    var items: ArrayList<ItemData>? = null

    class ItemData {
        var type = 0
        var title = ""
        var text = ""
    }
}
