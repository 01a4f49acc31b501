/*
 * Pairs an order id with a payment password, both required mutable Strings.
 */
package com.evlarix.astrolabe.entity

data class WalletBody(var order_id: String,
                      var pay_password: String)
