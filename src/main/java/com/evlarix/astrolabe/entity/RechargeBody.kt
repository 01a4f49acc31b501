/*
 * Groups four mutable values, and as a data class it derives equals, hashCode, copy and toString
 * from them.
 */
package com.evlarix.astrolabe.entity

data class RechargeBody(
        var amount: String,
        var payType: Int,
        var redirect_url: String,
        var r: String
)
