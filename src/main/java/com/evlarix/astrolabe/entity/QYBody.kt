/*
 * Single-field data class, so equality, hashCode and toString depend only on is_qy.
 */
package com.evlarix.astrolabe.entity

data class QYBody(var is_qy: Int)
