package com.evlarix.astrolabe.api

/**
 * All parameters have defaults so LiveUserRespParser can build an empty instance and fill it field
 * by field. user_consumption_level defaults to -1 and is_patrol to 0, and that parser sets
 * neither. The Java callers (LiveChannelFragment) read the snake_case fields through the
 * camelCase JVM names below.
 */
data class LiveUserResp(var uid: Int? = 0,
                        var avatar: String? = "",
                        var nickname: String? = "",
                        @get:JvmName("getIsFollow") @set:JvmName("setIsFollow")
                        var isFollow: Boolean? = false,
                        var followingCnt: Int? = 0,
                        var followerCnt: Int? = 0,
                        var sign: String? = "",
                        var tags: ArrayList<String>? = ArrayList(),
                        var chatConsumptionImg: String? = "",
                        var askConsumptionImg: String? = "",
                        var allConsumptionImg: String? = "",
                        var ratio: String = "",
                        var is_ban: Int? = 0,// 是否禁言
                        var astroName: String = "",
                        var is_black: Int? = 0,//是否拉黑
                        var can_give_time: Int? = 0,//是否可赠送时长
                        @get:JvmName("getIsPatrol")
                        var is_patrol: Int = 0,
                        @get:JvmName("getUserConsumptionLevel") @set:JvmName("setUserConsumptionLevel")
                        var user_consumption_level: Int = -1,
                        @get:JvmName("getChatType")
                        var chat_type: Int = 0,//通话类型
                        @get:JvmName("getChatShortPrice")
                        var chat_short_price: Int = 0, //短音频/短视频 聊天的价格
                        @get:JvmName("getChatShortMin")
                        var chat_short_min: Int = 0//短音频/短视频 聊天的时长(单位:分)
                        ) : ApiModel
