/*
 * Keeps the reason field of UnconnectedBody without error_code, and as a data class it compares
 * instances by value.
 */
package com.evlarix.astrolabe.entity

data class UnconnectedBody2(
        var reason: Int
)
