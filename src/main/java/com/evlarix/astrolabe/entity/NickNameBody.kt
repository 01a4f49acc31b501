/*
 * Carries one nickname string as a single-field value.
 */
package com.evlarix.astrolabe.entity

data class NickNameBody(var nickname: String)
