/*
 * Holds one question detail reply as mutable properties with defaults, and implements ApiModel so
 * it can go where that type is expected. Images and the video snapshot reuse QiniuUploadResp,
 * while owner and astro details come as their own entity types.
 */
package com.evlarix.astrolabe.entity

import com.evlarix.astrolabe.api.ApiModel
import com.evlarix.astrolabe.api.QiniuUploadResp

class QuestionDetailResp:ApiModel{
    /**
     * Unlike most text fields here, this defaults to an empty string instead of null.
     */
    var order_content:String = ""
    var createdAtHm: String? = null
    var circleId: String? = null
    var price: Int = 0
    var images: ArrayList<QiniuUploadResp>? = null
    var from: String? = null
    var video: String? = null
    var videoSnap: QiniuUploadResp? = null
    var type: Int = 0
    var noticeContent: String? = null
    var postId: String? = null
    var consumptionImg: String? = null
    var content: String? = null
    var isTimeOut: Boolean = false
    var ownerEntity: OwnerEntity? = null
    var astroDetailEntity: AstroDetailEntity? = null
    var isOperator: Boolean = false
    var askAlias: String? = null
    var icon: String? = null
    var showRecommend: Boolean = false
    var uid: String? = null
    var isShowCover: Boolean = false
    var videoMins: Int = 0
    var balance: Int = 0

}
