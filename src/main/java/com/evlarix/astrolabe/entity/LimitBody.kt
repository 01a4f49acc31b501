/*
 * Carries a uid and an integer type together as one mutable data-class value.
 */
package com.evlarix.astrolabe.entity

data class LimitBody(
    var uid: Int,
    var type: Int
)
