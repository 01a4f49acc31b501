/*
 * Mutable data class pairing the field r with a package ID and coupon ID.
 */
package com.evlarix.astrolabe.entity

data class OrderBody(
        var r:String,
        var ms_id:Int,  //套餐id
        var coupon_id:String  //优惠券id
)
