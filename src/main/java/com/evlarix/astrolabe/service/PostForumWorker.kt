/*
 * Publishes a forum post described by a ForumEntity passed as JSON in the worker's input data.
 * doWork deserializes it, saves a local copy, and dispatchUpload picks a path by type: post at
 * once, upload images one by one and then post, or upload the video and its cover and then post.
 * postForum reports success or failure by posting a RequestPayload on EventBus. On error codes 429
 * or 430 it fetches a captcha, shows it over the current activity and posts again with the entered
 * code. All of this runs through callbacks, so the fields hold the state shared between steps.
 */
package com.evlarix.astrolabe.service

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.QiniuUploadResp
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.ForumEntity
import com.evlarix.astrolabe.utils.ActivityStack
import com.evlarix.astrolabe.utils.DialogUtils2
import com.evlarix.astrolabe.utils.UploadHelper
import com.evlarix.astrolabe.utils.StringUtil
import org.greenrobot.eventbus.EventBus

class PostForumWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    private var forumEntity: ForumEntity? = null
    /**
     * Collects upload results for the image path; cleared before each image pass.
     */
    private var uploadedImages: ArrayList<QiniuUploadResp>? = null
    /**
     * Cursor into forumEntity.images; the recursive image upload advances it.
     */
    private var imageIndex = 0
    /**
     * Chooses both the endpoint and how a failed post is kept locally.
     */
    private var fromTarot: Boolean? = null
    private var operatorType = 0


    private fun postForum() {
        if (forumEntity == null) {
            return
        }
        // Both calls use !! on fromTarot, so postForum must only run after doWork has set it.
        val url = if (fromTarot!!) "ask/posts" else "forum/posts"
        // The operator argument is sent only when positive: 2 becomes "2", while the default -1
        // becomes "".
        ApiRequests.postForum(
            url,
            forumEntity!!,
            if (operatorType > 0) "" + operatorType else "",
            object : ResultCallback2<RequestPayload?> {
                override fun onPreExecute() {}
                override fun onException(e: ApiException) {
                    // A failed tarot question deletes its local copy; a forum post keeps it,
                    // storing the error text in explain and updating the row matched by sign.
                    if (fromTarot!!) {
                        forumEntity!!.myDel()
                    } else {
                        forumEntity!!.explain = e.message
                        forumEntity!!.updateAll("sign=?", forumEntity!!.sign)
                    }
                    // 429/430: ask for a captcha before posting again
                    if (e.code == 429 || e.code == 430) {
                        if (e.message != null) {
                            showToast(e.message!!)
                        }
                        requestTicket()
                    } else {
                        // Any other error ends the flow with an UPDATEPOST_FAIL event carrying the
                        // server message.
                        val bundle = RequestPayload("UPDATEPOST_FAIL")
                        bundle.put("message", e.message)
                        EventBus.getDefault().post(bundle)
                    }
                }

                override fun onComplete(code: Int, rp: RequestPayload?) {
                    // A null result posts no event and leaves the local copy saved.
                    if (rp == null) return
                    // On success the local copy is deleted and listeners get the order id, post id
                    // and price as payValue.
                    forumEntity!!.myDel()
                    val bundle = RequestPayload("updatepost")
                    bundle.put("orderId", rp["order_id"])
                    bundle.put("postId", rp["post_id"])
                    bundle.put("payValue", rp["price"])
                    if (rp["message"] != null) bundle.put("message", rp["message"])
                    EventBus.getDefault().post(bundle)
                }
            }
        )
    }

    private fun requestTicket() {
        ApiRequests.getCaptcha(object : ResultCallback2<RequestPayload?> {
            override fun onPreExecute() {}
            // A failed captcha request is ignored, so neither a dialog nor a failure event
            // follows.
            override fun onException(e: ApiException?) {

            }

            override fun onComplete(code: Int, result: RequestPayload?) {
                if (result == null) return
                // The ticket stays on the entity so the retried post sends it together with the
                // typed code.
                forumEntity!!.ticket = result["ticket"]
                showCaptchaDialog(result["img"])
            }
        })
    }

    private fun showToast(msg: String) {
        Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    private fun dispatchUpload() {
        if (forumEntity == null) return
        // 1: post directly, 2: upload images first, 3: upload video first
        if (forumEntity!!.type == 1) {
            postForum()
        } else if (forumEntity!!.type == 2) {
            // Cleared so that a new image pass does not keep results from an earlier run.
            uploadedImages!!.clear()
            uploadImages()
        } else if (forumEntity!!.type == 3) {
            uploadVideo()
        }
    }


    /**
     * Strips a data-URI prefix before decoding: "data:image/png;base64,AAAA" decodes "AAAA", and a
     * string without a comma is decoded whole. Bad Base64 or undecodable bytes yield null.
     */
    private fun decodeBase64Bitmap(content: String): Bitmap? {
        var content = content
        val parts = Regex(",").split(content, 0)
        content = if (parts.size > 1) parts[1] else content
        try {
            val bytes = Base64.decode(content, Base64.DEFAULT)
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    fun showCaptchaDialog(code: String) {
        if (TextUtils.isEmpty(code)) return
        val activity = ActivityStack.getInstance().currentActivity
        // No dialog is shown over a finishing activity, so the flow stops there without an event.
        if(activity.isFinishing)return
        val bitmap = decodeBase64Bitmap(code)
        val codeView = View.inflate(activity,R.layout.dialog_image_code,null)
        val editText = codeView.findViewById<EditText>(R.id.dialog_code_code_et)
        val codeImage = codeView.findViewById<ImageView>(R.id.dialog_code_code_img)
        codeImage.setImageBitmap(bitmap)
        DialogUtils2.showViewDialogTwoButtons(activity
            ,"请输入验证码",codeView,"确定"
            ,{
                // Trims every character up to and including space from both ends.
                val input = editText.text.toString().trim { it <= ' ' }
                if (StringUtil.isBlank(input)) {
                    showToast("输入的验证码为空")
                    // Blank input reopens the dialog with the same captcha image.
                    showCaptchaDialog(code)
                } else {
                    // The code is stored on the entity, and postForum retries with it and the
                    // saved ticket.
                    forumEntity!!.code = input
                    postForum()
                }
            }
            ,"取消" ) {
                // Cancelling ends the flow with a failure event.
                val bundle = RequestPayload("UPDATEPOST_FAIL")
                bundle.put("message", "未输入验证码")
                EventBus.getDefault().post(bundle)
            }
    }

    /**
     * Uploads images one at a time by recursing from each callback until the cursor passes the
     * end. With three images, an "http" URL is kept as is, a local file is uploaded, and a failed
     * upload is skipped, so the final list can be shorter than the input.
     */
    private fun uploadImages() {
        if (imageIndex < forumEntity!!.images.size) {
            val item = forumEntity!!.images[imageIndex]
            val path = item.url
            // The cursor moves before the upload starts, so the callback's recursive call handles
            // the next image.
            imageIndex++
            if (path.startsWith("http")) {
                item.path = path
                uploadedImages!!.add(item)
                uploadImages()
            } else UploadHelper.uploadForum(applicationContext, path, path.hashCode().toString(), object : ResultCallback2<QiniuUploadResp?> {
                    override fun onPreExecute() {}
                    override fun onException(e: ApiException?) {
                        uploadImages()
                    }

                    override fun onComplete(code: Int, rp: QiniuUploadResp?) {
                        if (rp != null) uploadedImages!!.add(rp)
                        uploadImages() // 递归
                    }
                })
        } else {
            // Replaces the original images with the collected results before posting.
            forumEntity!!.images = uploadedImages
            postForum()
        }
    }

    private fun uploadVideo() {
        val video = forumEntity!!.video
        UploadHelper.uploadVideo(applicationContext, video, video.hashCode().toString(), object : ResultCallback2<QiniuUploadResp?> {
                override fun onPreExecute() {}
                override fun onException(e: ApiException) {
                    // A failed video upload only shows a toast; nothing is posted and no event is
                    // sent.
                    if (e.message != null) showToast(e.message!!)
                }

                override fun onComplete(code: Int, rp: QiniuUploadResp?) {
                    if (rp != null) {
                        forumEntity!!.video = rp.url
                        val imagePath =
                            if (forumEntity!!.videoSnap != null) forumEntity!!.videoSnap.url else ""
                        if (!TextUtils.isEmpty(imagePath)) { // 封面的路径不为空
                            UploadHelper.uploadForum(applicationContext, imagePath, imagePath.hashCode().toString(), object : ResultCallback2<QiniuUploadResp?> {
                                    override fun onPreExecute() {}
                                    override fun onException(e: ApiException) {
                                        // If the cover upload fails, the post still goes out with
                                        // the original cover entry.
                                        postForum() //发帖
                                        if (e.message != null) showToast(e.message!!)
                                    }

                                    override fun onComplete(code: Int, result: QiniuUploadResp?) {
                                        // A null cover result posts nothing.
                                        if (result != null) {
                                            forumEntity!!.videoSnap = result //视频封面
                                            postForum()
                                        }
                                    }
                                })
                        } else {
                            postForum()
                        }
                    }
                }
            })
    }

    /**
     * Starts the upload chain and returns success at once; the real outcome reaches listeners
     * through EventBus, not through the Worker result.
     */
    override fun doWork(): Result {
        uploadedImages = ArrayList()
        fromTarot = inputData.getBoolean("fromTarot",false)
        // Falls back to -1 when absent, which postForum turns into an empty operator argument.
        operatorType = inputData.getInt("is_operator",-1)
        val json = inputData.getString("list")
        forumEntity = Gson().fromJson(json, ForumEntity::class.java)
        // Saved before any upload so that failure handlers can update or delete the stored row.
        forumEntity?.mySave()
        imageIndex = 0
        dispatchUpload()
        return Result.success()
    }
}
