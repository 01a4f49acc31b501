package com.evlarix.astrolabe.entity

import com.evlarix.astrolabe.api.ApiModel

/**
 * 语音聊天
 */
class VoiceRequireBean : ApiModel {

    /**
     * 等级图片
     */
    var all_consumption_img: String? = null
    /**
     * 头像
     */
    var avatar: String? = null
    /**
     * 通话类型
     */
    var call_type: Int = 0
    /**
     * 频道名称
     */
    var channelName: String = ""
    /**
     * 用户ID
     */
    var hisUid: String = ""
    /**
     * 用户名称
     */
    var name: String? = null
    /**
     * 发帖ID
     */
    var postId: String = ""
    /**
     * 计费
     */
    var price: Double = 0.toDouble()
    /**
     * API请求的类型
     */
    var r: String = "voice"
    /**
     * token
     */
    var toToken: String? = null
    /**
     * 等级
     */
    var user_consumption_level: Int = 0
}
