/*
 * Wraps one required string, data, in a mutable data class.
 */
package com.evlarix.astrolabe.entity

data class DataBody(
    var data: String
)
