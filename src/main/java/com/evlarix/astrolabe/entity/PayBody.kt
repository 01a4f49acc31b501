/*
 * Mutable data class pairing an order number with an integer payment channel code.
 */
package com.evlarix.astrolabe.entity

data class PayBody (
        var order_id:String,  //订单号
        var pay_channel:Int   //支付渠道
)
