/*
 * Data class wrapping one integer reason code that stays mutable after construction.
 */
package com.evlarix.astrolabe.entity

data class ReasonBody (
        var reason:Int  //原因
)
