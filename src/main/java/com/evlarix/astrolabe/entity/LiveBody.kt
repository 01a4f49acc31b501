/*
 * Wraps one mutable string field, r, in a data class.
 */
package com.evlarix.astrolabe.entity

data class LiveBody(
    var r: String
)
