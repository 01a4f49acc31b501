/*
 * Mutable holder: the strings default to empty, and show_dialog defaults to 0.
 */
package com.evlarix.astrolabe.entity

class WalletEntity {
    var balance: String = ""
    var show_dialog: Int = 0
    var userBalance: String = ""
    var discount_tips: String = ""
}
