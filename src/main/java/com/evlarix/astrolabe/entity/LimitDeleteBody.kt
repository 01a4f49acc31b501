/*
 * Wraps a single to_accid string in a mutable data-class value.
 */
package com.evlarix.astrolabe.entity

data class LimitDeleteBody(
    var to_accid: String
)
