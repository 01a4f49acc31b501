/*
 * Describes one live-room message. Its type selects one of the TYPE_ constants in the companion,
 * and the other fields carry whatever that kind of message needs, such as viewers, link-up channel
 * or gift. The getters for name and text pass the stored value through LocaleUtils.translateText
 * on each read. hasGift decides whether the gift part carries anything.
 */
package com.evlarix.astrolabe.entity

import android.text.TextUtils
import com.evlarix.astrolabe.api.ApiModel
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import java.util.ArrayList

class LiveMsgEntity : ApiModel {


    //消息类型  0-文字消息 1-图片消息  2-星缘消息 3-关注 4-专属背景改变 5-公告 6-连麦开始
    // 7-连麦结束  8-直播结束  9-用户进入直播间  10-实时观众  11-禁言 12-封号 13-解封号
    // 14-赠送免费时长  15-error_in充值重进 16-打赏刷礼物 17-重进 18-排队状态更新 19-开聊消息
    // 20-直播转场异常
    var type = 0

    //头像地址
    var avatar: String? = null
    /**
     * A stored null becomes "" before translation, and the translation runs again on every read
     * rather than once on assignment.
     */
    var name: String? = null
        get() = LocaleUtils.translateText(field ?: "")
    var uid = 0

    // 身份 0观众 1主播 2=连麦观众（接口控制）3=警察
    var identifier = 0

    //0系统消息 1非系统消息
    var region = 2

    //消息体
    var text: String? = null
        get() = LocaleUtils.translateText(field ?: "")

    //图片消息链接
    var imgUrl = ""

    //定制图链接
    var lvImageUrl = ""
    var sendTime = 0

    //0=连麦主播 1=连麦观众（大厅）2=连麦观众（私信）
    var lmStatus = 0

    //连麦直播频道
    var lmChannel: String? = null

    //连麦主播ID
    var lmId = 0

    //用户进入直播间返回的用户信息
    var userInfo: LiveUserInfo? = null

    //头像背景地址
    var lmAvatar: String? = null

    //实时查看的用户列表
    var audience = ArrayList<LiveViewerEntity>()

    //免费直播scket返回的剩余时长（大厅标注剩余多少分钟后自动下麦）
    var liveLMFreeTime = 0

    //直播间时长
    var liveLMDuartionTime = 0

    //直播时长
    var duration = 0

    //打赏的目标uid
    var targetUid = 0

    /**
     * Defaults to the creation time in milliseconds, so messages built in the same millisecond get
     * equal ids unless one is assigned.
     */
    var msgID = System.currentTimeMillis().toString()

    var gift: Gift? = null

    /**
     * Returns false for a missing gift, or when both links are empty and the count is zero. Any
     * one link or a nonzero count makes it true, so empty links with giftCnt 2 still return true.
     */
    fun hasGift():Boolean{
        if (gift == null){
            return false
        }else if (TextUtils.isEmpty(gift!!.giftUrl) && TextUtils.isEmpty(gift!!.svgUrl) && gift!!.giftCnt == 0){
            return false
        }else{
            return true
        }
    }

    /**
     * A new Gift keeps its defaults of empty links and a count of 0, which hasGift reports as no
     * gift.
     */
    class Gift{
        //礼物图标地址
       var giftUrl:String = ""
        //礼物
       var giftName:String = ""
       //礼物个数
       var giftCnt:Int = 0
       /**
        * A link that is empty here still counts toward hasGift's decision, along with giftUrl and
        * giftCnt.
        */
       var svgUrl = ""
    }

    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_IMG = 1
        const val TYPE_STAR = 2
        const val TYPE_FOLLOW = 3
        const val TYPE_BG = 4
        const val TYPE_NOTICE = 5
        const val TYPE_LMSTART = 6
        const val TYPE_LMEND = 7
        const val TYPE_LIVE_FINISH = 8
        const val TYPE_LIVE_ENTER = 9
        const val TYPE_LIVE_VIEWERS = 10
        const val TYPE_LIVE_BAN = 11

        //封号
        const val TYPE_LIVE_LIMIT = 12
        const val TYPE_LIVE_BAN_DELETE = 13

        //赠送免费时长
        const val TYPE_LIVE_GIVE_FREE_TIME = 14
        const val TYPE_LIVE_ERROR_IN = 15
        const val TYPE_LIVE_GIFT = 16

        //断线重连
        const val TYPE_LIVE_RE_ENTER = 17
        const val TYPE_LIVE_QUEUE_UPDATE = 18
        const val TYPE_LIVE_CHATING = 19

        // 20-直播转场异常
        const val TYPE_LIVE_ROLE_CHANGE_NOTIFY = 20
        //首次排麦（主动连麦获取排麦信息）
        const val TYPE_LIVE_CONNECTING = 21
        //推流中断开
        const val TYPE_LIVE_DISCONNECT = 22

        //0-观众  1-主播
        const val IDENTIFIER_AUDIENCE = 0
        const val IDENTIFIER_BROADCASTER = 1

        const val IDENTIFIER_LMAUDIENCE = 2
        const val IDENTIFIER_POLICE = 3

    }
}
