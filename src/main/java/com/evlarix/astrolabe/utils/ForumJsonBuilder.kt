/*
 * Serializes a ForumEntity into the JSON body of a post, mapping entity fields onto server keys;
 * for example questionPostId becomes original_post_id and videoSnap.path becomes url. A few keys
 * are always written. Most strings are written only when non-empty, and nested video_snap and
 * images entries are built when present. An exception during building skips the remaining puts,
 * and the partial object is returned.
 */
package com.evlarix.astrolabe.utils

import android.text.TextUtils
import com.evlarix.astrolabe.api.QiniuUploadResp
import com.evlarix.astrolabe.entity.ForumEntity
import org.json.JSONArray
import org.json.JSONObject

@Suppress("CascadeIf")
object ForumJsonBuilder {
    @JvmStatic
    fun toJson(forum: ForumEntity): String {
        // org.json removes a key whose value is null, so the unconditional puts below also leave
        // no key when their field is null.
        val data = JSONObject()
        try {
            data.put("circle_id", forum.circleId)
            data.put("type", forum.type)
            data.put("astro_type", forum.astroType)
            data.put("astro_setting", forum.astroSetting)
            data.put("push_fate", forum.pushFate)
            data.put("link_date", forum.linkDate)
            data.put("post_alias", forum.post_alias)
            if (!TextUtils.isEmpty(forum.pefectId)) {
                data.put("pefect_id", forum.pefectId)
            }
            if (!TextUtils.isEmpty(forum.r)) {
                data.put("r", forum.r)
            }
            if (!TextUtils.isEmpty(forum.title)) {
                data.put("title", forum.title)
            }
            if (!TextUtils.isEmpty(forum.content)) {
                data.put("content", forum.content)
            }
            if (!TextUtils.isEmpty(forum.questionPostId)) {
                data.put("original_post_id", forum.questionPostId)
            }
            if (!TextUtils.isEmpty(forum.questionOperator)) {
                data.put("operator", forum.questionOperator)
            }
            if (!TextUtils.isEmpty(forum.couponId)) {
                data.put("coupon_id", forum.couponId)
            }
            if (!TextUtils.isEmpty(forum.price)) {
                data.put("price", forum.price)
            }
            if (!TextUtils.isEmpty(forum.video)) {
                data.put("video", forum.video)
            }
            // The listen and charge flags are sent only when fromSrc is "taluo"; otherwise both
            // keys are absent.
            if (!TextUtils.isEmpty(forum.fromSrc) && "taluo" == forum.fromSrc) {
                data.put("is_listen", forum.isListen)
                data.put("is_charge", forum.isCharge)
            }
            data.put("is_anonymous", forum.isAnonymous)
            if (forum.videoSnap != null) {
                val entity = forum.videoSnap
                val videoSnap = JSONObject()
                videoSnap.put("url", entity!!.path)
                videoSnap.put("width", entity.width)
                videoSnap.put("height", entity.height)
                videoSnap.put("orientation", entity.orientation)
                data.put("video_snap", videoSnap)
            }
            // Zero means no duration. For example, 0 omits video_mins, while 90 writes
            // "video_mins":90.
            if (forum.videoMins != 0L) {
                data.put("video_mins", forum.videoMins)
            }
            if (!TextUtils.isEmpty(forum.ticket)) {
                data.put("ticket", forum.ticket)
            }
            if (!TextUtils.isEmpty(forum.code)) {
                data.put("code", forum.code)
            }
            if (forum.images != null && forum.images!!.size > 0) {
                val arrays = JSONArray()
                for (image in forum.images!!) {
                    val img = JSONObject()
                    // -1 marks an unset id or position. An image with tid -1 and position 2
                    // therefore yields position, url, width, height and orientation, but no id.
                    if (image.tid != -1) {
                        img.put("id", image.tid)
                    }
                    if (image.position != -1) {
                        img.put("position", image.position)
                    }
                    img.put("url", image.url)
                    img.put("width", image.width)
                    img.put("height", image.height)
                    img.put("orientation", image.orientation)
                    arrays.put(img)
                }
                data.put("images", arrays)
            }
        } catch (e: Exception) {
        }
        // Returns "{}" if the first put fails; otherwise it returns whatever was added before any
        // failure.
        return data.toString()
    }
}
