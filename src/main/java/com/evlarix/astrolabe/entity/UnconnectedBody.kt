/*
 * Pairs an integer reason with a string error_code, and both stay mutable after construction.
 */
package com.evlarix.astrolabe.entity

data class UnconnectedBody(
        var reason: Int,
        var error_code: String
)
