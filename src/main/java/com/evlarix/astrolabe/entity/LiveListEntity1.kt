/*
 * Models a serializable live-list payload made of two nullable lists: recommended hosts and effect
 * entries. Every nested class implements Serializable, so the whole object graph can be serialized
 * together. Scalar fields default to empty strings or zero, and only the lists and certification
 * default to null.
 */
package com.evlarix.astrolabe.entity

import java.io.Serializable
import java.util.ArrayList

class  LiveListEntity1 :Serializable{
    var live:ArrayList<RecommendChatEntity>? = null
    var effect:ArrayList<EffectEntity>? = null
        /**
         * Only code inside the class can assign effect, but outside callers can still change the
         * list it holds.
         */
        private set


    class RecommendChatEntity:Serializable{

        var avatar:String = ""
        var nickname:String = ""
        var uri:String = ""
        var uid:Int = 0
        var gender:Int = 0

        var live_uri:String = ""
        var chat_uri:String = ""
        var title:String = ""
        var live_cover:String = ""
        var price:Int = 0
        /**
         * Serializing a non-empty tag list succeeds only if LiveListItemEntity.LiveTag is itself
         * Serializable.
         */
        var tag:ArrayList<LiveListItemEntity.LiveTag>? = null
        var chat_short_price:Int = 0
        var chat_type:Int = 0
        var status:Int = 0 // 0正常 1关闭 2故障 4无法连接
        var live_type:String = ""
        var chat_short_min:Int = 0 //免费急救股数 大于0 显示 其他不显示

        var icon:String = "" //主播在线显示免费聊icon url
        var live_short_icon:String = "" //主播在线显示点亮角标icon url 简体
        var live_short_icon_traditional:String = "" //主播在线显示点亮角标icon url 繁体
        var good_evaluate_count:Int = 0 // > 0 在线显示好评数
        var look_num:Int = 0//在看人数 大于9999变为0

        var certification:ArrayList<CertificationEntity>? = null
        var live_chating:Int = 0//直播中是否在聊天 0否1是

        /**
         * Each entry pairs a name with an icon link, and a host can hold any number of them.
         */
        class CertificationEntity:Serializable{
            var name:String = ""
            var icon:String = ""
        }
    }


    class EffectEntity:Serializable{
        var from_nickname:String = ""
        var to_nickname:String = ""
        var from_avatar:String = ""
        var to_avatar:String = ""
        var introduce:String = ""
        var content:String = ""
        var uri:String = ""//跳转的直播间
        var chat_user_count:Int = 0 //0小于111 大于0 显示喜结良缘
    }
}
