/*
 * Holds a single nickname string, same shape as NickNameBody.
 */
package com.evlarix.astrolabe.entity

data class NicknameValidationBody(
    var nickname: String
)
