/*
 * Holds one integer star, and as a data class it supplies value equality and copy.
 */
package com.evlarix.astrolabe.entity

data class StarBody(var star: Int)
