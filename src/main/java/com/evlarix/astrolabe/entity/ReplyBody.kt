/*
 * Single-string data class whose equality and hashing follow the content alone.
 */
package com.evlarix.astrolabe.entity

data class ReplyBody(var content: String)
