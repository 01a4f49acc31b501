/*
 * Holds one user_id string, and as a data class it supplies equals, copy and toString.
 */
package com.evlarix.astrolabe.entity

data class ReservationBody(var user_id: String)
