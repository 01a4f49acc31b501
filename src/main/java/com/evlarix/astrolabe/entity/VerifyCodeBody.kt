package com.evlarix.astrolabe.entity

/**
 * 验证码请求
 */
data class VerifyCodeBody(
    var data: String
)
