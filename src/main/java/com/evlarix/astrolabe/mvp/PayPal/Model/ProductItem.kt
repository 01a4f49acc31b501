/*
 * Serializable holder for one purchasable diamond package, filled by parseDiamonds; toString shows
 * only the product id.
 */
package com.evlarix.astrolabe.mvp.PayPal.Model

import java.io.Serializable

class ProductItem : Serializable {
    var price: Double = 0.0
    /** 真实法币价格 */
    var localPrice: Double = 0.0
    var count: Int = 0
    var tips: String = ""
    var icon: String = ""
    var productId: String = ""

    override fun toString(): String {
        return "product_id:$productId"
    }
}
