/*
 * Holds one integer show_age, and as a data class it supplies value equality and copy.
 */
package com.evlarix.astrolabe.entity

data class ShowAgeBody(var show_age: Int)
