/*
 * Swaps WalletBody's pay_password for token and r; all three fields are required Strings.
 */
package com.evlarix.astrolabe.entity

data class WalletNoPwdBody(var token: String,
                      var order_id: String,
                      var r: String)
