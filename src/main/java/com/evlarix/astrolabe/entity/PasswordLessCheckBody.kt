/*
 * Data class wrapping one order ID string, so equality compares only that field.
 */
package com.evlarix.astrolabe.entity

data class PasswordLessCheckBody (
        var order_id:String   //订单Id
)
