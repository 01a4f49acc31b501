/*
 * Holds an optional list of products, each with an id, a count, a title and a subtitle.
 */
package com.evlarix.astrolabe.api

class ProductListData:ApiModel {
    var items: ArrayList<ProductItem>? = null

    class ProductItem {
        var id = 0
        var count = 0
        var title: String = ""
        var subtitle: String = ""
    }
}
