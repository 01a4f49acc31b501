/*
 * Wraps one error_code string in a mutable data class.
 */
package com.evlarix.astrolabe.entity

data class LiveOutBody(
    var error_code: String
)
