/*
 * Data class pairing an integer type with a Float star value.
 */
package com.evlarix.astrolabe.entity

data class ScoreBody(var type: Int, var star: Float)
