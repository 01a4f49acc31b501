/*
 * Holds raw Agora RTC status codes and turns each into a Chinese label for display. Callers write
 * the Int fields (network reason and state, transmit and receive quality, audio routing, local
 * audio state and error) and the RemoteAudioStats object. Each *Str property's getter maps the
 * current code through a when, so its initial "" is never returned and any value assigned to it is
 * ignored. Codes without a case fall back to an unknown label.
 */
package com.evlarix.astrolabe.entity

import com.evlarix.astrolabe.api.ApiModel
import io.agora.rtc.IRtcEngineEventHandler

class AgoraStatusBean : ApiModel {
      var localAudioError: Int  = 0
    var muted:Boolean = false
    var netReason: Int = 0

    /**
     * 0--建立网络连接中
     * 1--成功加入频道
     * 2--网络连接中断
     * 3--网络连接被服务器禁止
     * 4--加入频道失败
     * 5--离开频道
     * 6--不是有效的AppId
     * 7--不是有效的频道名
     * 8--生成的Token无效
     * 9--当前使用的Token过期
     * 10--此用户被服务器禁止
     * 11--由于设置了代理服务器，SDK尝试重连
     * 12--更新Token引起网络连接状态改变
     * 13--客户端IP地址变更
     * 14--SDK和服务器连接保活超时，进入自动重连状态
     */
    var netReasonStr:String = ""
    get() = when (netReason) {
        0 -> "建立网络连接中"
        1 -> "成功加入频道"
        2 -> "网络连接中断"
        3 -> "网络连接被服务器禁止"
        4 -> "加入频道失败"
        5 -> "离开频道"
        6 -> "不是有效的 App ID"
        7 -> "不是有效的频道名"
        8 -> "生成的 Token 无效"
        9 -> "当前使用的 Token 过期"
        10 -> "此用户被服务器禁止"
        11 -> "由于设置了代理服务器，SDK 尝试重连"
        12 -> "更新 Token 引起网络连接状态改变"
        13 -> "客户端 IP 地址变更"
        14 -> "SDK 和服务器连接保活超时，进入自动重连状态"
        else -> "未知"
    }


    /**
     * Starts at 0, which has no case below, so netStateStr reads 未知 until a real state is stored.
     */
    var netState:Int  = 0
        //1--网络连接断开 2--建立网络连接中 3--网络已连接 4--重新建立网络连接中 5--网络连接失败
    var netStateStr:String = ""
        get() = when (netState) {
        1 -> "网络连接断开"
        2 -> "建立网络连接中"
        3 -> "网络已连接"
        4 -> "重新建立网络连接中"
        5 -> "网络连接失败"
        else -> "未知"
    }


    /**
     * 播放音频的数据
     */
    var remoteAudioStatus: IRtcEngineEventHandler.RemoteAudioStats = IRtcEngineEventHandler.RemoteAudioStats()

    /**
     * //1--质量极好 2--用户主观感觉和极好差不多 ，但码率可能略低于极好 3--用户主观感受有瑕疵，但不影响沟通 4--勉强能沟通但不顺畅 5--网络质量非常差，基本不能沟通 6--网络连接已断开，完全无法沟通
     */
    var remoteAudioStatusStr:String = ""
        get() {
                // Reads quality from whichever RemoteAudioStats object is current. This label
                // stops at 6, while getQualityStr also covers 7 and 8.
                return when(remoteAudioStatus.quality){
               1->"质量极好"
               2->"用户主观感觉和极好差不多 ，但码率可能略低于极好"
               3->"用户主观感受有瑕疵，但不影响沟通"
               4->"勉强能沟通但不顺畅"
               5->"网络质量非常差，基本不能沟通"
               6->"网络连接已断开，完全无法沟通"
                else->"质量未知"
            }
    }



    /**
     * 1--质量极好 2--用户主观感觉和极好差不多 ，但码率可能略低于极好 3--用户主观感受有瑕疵，但不影响沟通 4--勉强能沟通但不顺畅 5--网络质量非常差，基本不能沟通 6--网络连接已断开，完全无法沟通,7 网络质量探测不可用，8 网络质量探测中
     */
    var txQuality: Int = 0

    /**
     * Shares getQualityStr with rxQualityStr, so both directions use identical labels.
     */
    var txQualityStr:String = ""
      get() = getQualityStr(txQuality)

    /**
     * 1--质量极好 2--用户主观感觉和极好差不多 ，但码率可能略低于极好 3--用户主观感受有瑕疵，但不影响沟通 4--勉强能沟通但不顺畅 5--网络质量非常差，基本不能沟通 6--网络连接已断开，完全无法沟通
     */
    var rxQuality: Int = 0

    /**
     * Example: txQuality = 4 gives 勉强能沟通但不顺畅 with a trailing space, and 0 or 9 gives 质量未知.
     */
    private fun getQualityStr(quality: Int): String =
        when(quality){
            1->"质量极好"
            2->"用户主观感觉和极好差不多 ，但码率可能略低于极好"
            3->"用户主观感受有瑕疵，但不影响沟通"
            4->"勉强能沟通但不顺畅 "
            5->"网络质量非常差，基本不能沟通 "
            6->"网络连接已断开，完全无法沟通"
            7->"网络质量探测不可用"
            8 ->"网络质量探测中"
            else->"质量未知"
        }

    var rxQualityStr:String = ""
        get() = getQualityStr(rxQuality)
    /**
     * -1--使用默认的音频路由 0--使用耳机为语音路由 1--使用听筒为语音路由 2--使用不带麦的耳机为语音路由 3--使用手机的扬声器为语音路由 4--使用外接的扬声器为语音路由 5--使用蓝牙耳机为语音路由
     */
    var routing:Int = -1

    /**
     * The default -1 has its own case, so routingStr gives a real label before any routing update.
     */
    var routingStr:String = ""
    get()= when (routing) {
           -1 ->"使用默认的音频路由"
           0 ->"使用耳机为语音路由"
           1 ->"使用听筒为语音路由"
           2 ->"使用不带麦的耳机为语音路由"
           3 ->"使用手机的扬声器为语音路由"
           4 ->"使用外接的扬声器为语音路由"
           5 ->"使用蓝牙耳机为语音路由"
       else -> "使用未知的音频路由"
    }


    /**
     * 0--默认初始状态
     * 1--录制设备启动成功
     * 2--首帧编码成功
     * 3--启动失败
     */
    var localAudioStateStr:String = ""
           get(){
               // localAudioState is declared further down but is readable here, because the getter
               // runs only after construction.
               return when(this.localAudioState){
                   0-> "默认初始状态"
                   1->"录制设备启动成功"
                   2->"首帧编码成功"
                   3->"启动失败"
                   else->"未知"
               }
           }

    var localAudioState = 0
    // 0--本地音频状态正常 1--出错原因不明确 2--没有权限启动录制设备 3--录制设备已经在使用中 4--录制失败，建议你检查录制设备是否正常工作 5--编码失败
    var localAudioErrorStr:String = ""
        get(){
            // localAudioError is the field at the top of the class; its default 0 reads as 状态正常.
            return when(this.localAudioError){
                0-> "状态正常"
                1->"出错原因不明确"
                2->"没有权限启动录制设备"
                3->"录制设备已经在使用中"
                4->"录制失败，建议你检查录制设备是否正常工作"
                5->"编码失败"
                else->"未知"
            }
        }

}
