package com.evlarix.astrolabe.entity

/**
 * 语音验证码
 */
data class VoiceCodeBody(
    var phone: String,
    var type: Int
)
