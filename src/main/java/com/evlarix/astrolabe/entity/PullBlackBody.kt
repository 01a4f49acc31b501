/*
 * Data class wrapping a single uid string that stays mutable after construction.
 */
package com.evlarix.astrolabe.entity

data class PullBlackBody (
        var uid:String
)
