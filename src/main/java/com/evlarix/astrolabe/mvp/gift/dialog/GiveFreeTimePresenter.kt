/*
 * Loads the users who can be given free chat time on a live channel, shows them in a list, and
 * lets the host give one of them a chosen number of minutes. sendGift fetches a page of users, and
 * handleResponse then fills LiveUserAdapter and installs its row listener. Tapping a row's give
 * button sets the shared GiveDialogHelper.timeSelectListener and opens the time dialog. Confirming
 * a valid time sends requestGiveFreeTime, closes the dialog and reports the outcome to
 * GiveTimeView. Every network callback first checks activity.isFinishing, so late results after
 * the screen closes are dropped.
 */
package com.evlarix.astrolabe.mvp.gift.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.LiveUserInfo2
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.LiveMsgEntity
import com.evlarix.astrolabe.entity.LivePreEntity
import com.evlarix.astrolabe.entity.User
import com.evlarix.astrolabe.fragment.LiveChannelFragment
import com.evlarix.astrolabe.mvp.gift.request.ChannelRequest
import com.evlarix.astrolabe.mvp.giveFreeTime.View.GiveTimeView
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.LiveEventBusUtils
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONArray

class GiveFreeTimePresenter(val view: GiveTimeView, val activity: Activity, private val livePreEntity: LivePreEntity) {
    val userAdapter: LiveUserAdapter
    /**
     * The channel comes from livePreEntity once; if it is null, sendGift never starts a request
     * and none of its callbacks run.
     */
    private val channelRequest = ChannelRequest(livePreEntity.channel)

    init {
        userAdapter = LiveUserAdapter(activity)
    }

    /**
     * page, pageSize and nickName are passed through unchanged. Results append to the adapter, so
     * calling this again for the next page extends the list rather than replacing it.
     */
    fun sendGift(page: Int, pageSize: Int, nickName: String) {
        channelRequest.giveGift(page, pageSize, nickName, object : ResultCallback2<RequestPayload> {
            override fun onComplete(code: Int, payload: RequestPayload?) {
                if (!activity.isFinishing) {
                    // A null payload is silently ignored: no list update and no view call.
                    payload?.let {
                        handleResponse(it)
                        view.showGiveTimeInfo(it)
                    }
                }
            }

            override fun onException(exception: ApiException?) {
                if (activity.isFinishing) return
                // The error text goes to the view only when a message exists; otherwise showError
                // gets an empty string.
                if (exception != null && exception.message != null) {
                    exception.message?.let {
                        view.showError(it)
                        return
                    }

                } else {
                    view.showError("")
                }
            }

            override fun onPreExecute() {
                if (!activity.isFinishing) {
                    view.showToast("")
                }
            }

        })


    }

    fun handleResponse(value: RequestPayload) {
        // Replaced on every response, so the row listener always uses the surplus time from the
        // latest response passed in here.
        userAdapter.listener = object : LiveChannelFragment.GiveTimeCallback {
            override fun onGiveTime(entity: LiveUserInfo2) {
                // This must be set before the dialog opens. Because it lives in the companion, it
                // overwrites any listener set by another presenter instance.
                GiveDialogHelper.timeSelectListener = object : TimeSelectListener {
                    override fun onTimeSelected(timeMinute: Int) {
                        channelRequest.requestGiveFreeTime(entity.uid, timeMinute, object : ResultCallback2<RequestPayload> {
                            override fun onComplete(code: Int, payload: RequestPayload?) {
                                if (activity.isFinishing) return

                                // The dialog is dismissed on both success and failure, before the
                                // result is examined.
                                GiveDialogHelper.dismiss()
                                payload?.apply {
                                    // Success needs "status" to be exactly "0"; a missing, empty
                                    // or other status falls through to the message branch.
                                    if (!TextUtils.isEmpty(this.get("status")) && this["status"] == "0") {
                                        LiveMsgEntity().apply {
                                            this.targetUid = entity.uid
                                            this.liveLMFreeTime = timeMinute
                                            this.type = 14
                                            LiveEventBusUtils.postTyped(LiveMsgEntity::class.java, "live_give_success", this)
                                        }
                                        view.onGiveSuccess()
                                    } else {
                                        val message = this["message"]
                                        if (message != null) {
                                            view.showMessage(message)
                                        } else {
                                            view.showMessage("")
                                        }
                                    }
                                } ?: run {
                                    // A null payload is reported as an empty message.
                                    view.showMessage("")
                                }
                            }

                            override fun onException(exception: ApiException?) {
                                if (activity.isFinishing) return

                                GiveDialogHelper.dismiss()
                                if (exception != null && exception.message != null) {
                                    view.showMessage(exception.message!!)
                                } else {
                                    view.showMessage("")
                                }
                            }

                            override fun onPreExecute() {
                                if (!activity.isFinishing) {
                                    view.showToast("")
                                }
                            }
                        })
                    }
                }
                // A missing surplus value is shown as "0" in the dialog hint.
                if (value.get("surplus_give_time") == null) {
                    GiveDialogHelper.showDialog(activity, "0", entity)
                } else {
                    GiveDialogHelper.showDialog(activity, value.get("surplus_give_time")!!, entity)
                }

            }
        }



        // "items" is expected to be a JSON array string of user objects with avatar, nickname and
        // user_id fields.
        val userList = value.get("items")
        if (userList != null) {
            val jsonArray = JSONArray(value.get("items")!!)
            val userArrayList = ArrayList<User>()
            (0..jsonArray.length())
                    .map { jsonArray.optJSONObject(it) }
                    .filter { it != null }
                    .forEach {
                        val user = User()
                        user.avatar = it.optString("avatar")
                        user.name = it.optString("nickname")
                        user.id = it.optInt("user_id")
                        userArrayList.add(user)
                    }
            userAdapter.addUsers(userArrayList)
        }
    }


    /**
     * The dialog reference and the time listener are static, shared by every presenter instance.
     * dismiss() closes only the dialog most recently opened through showDialog.
     */
    companion object GiveDialogHelper {
        var dialog: Dialog? = null
        var timeSelectListener: TimeSelectListener? = null


        fun dismiss() {
            dialog?.dismiss()
        }


        fun showDialog(activity: Activity, msg: String, entity: LiveUserInfo2) {
            if (activity.isFinishing) return
            // Each call builds a new full-screen, dimmed dialog and replaces the stored reference.
            dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
            val lp = dialog?.window?.attributes
            lp?.dimAmount = 0.7f
            lp?.gravity = Gravity.CENTER
            lp?.height = WindowManager.LayoutParams.MATCH_PARENT
            lp?.width = WindowManager.LayoutParams.MATCH_PARENT
            lp?.x = 0
            lp?.y = 0
            dialog?.window?.attributes = lp
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog?.setCanceledOnTouchOutside(true)
            dialog?.setContentView(R.layout.dialog_give_free_time)
            // Closing the dialog by any route hides the navigation bar again if needed.
            dialog?.setOnDismissListener { _ -> AppUtils.hideNavBarIfNeeded(activity) }
            val editText = dialog?.findViewById<EditText>(R.id.edit_time)
            editText?.hint = "免费时长剩$msg" + "分"
            val nameView = dialog?.findViewById<TextView>(R.id.tv_name)
            nameView?.text = entity.nickname ?: ""
            val request: RequestBuilder<Drawable> = Glide.with(activity).load(entity.avatar).dontAnimate()
            val avatarView = dialog?.findViewById<CircleImageView>(R.id.avatar)
            request.into(avatarView!!)
            dialog?.findViewById<TextView>(R.id.tv_give)?.setOnClickListener {
                val editable: Editable? = dialog?.findViewById<EditText>(R.id.edit_time)?.text
                if (TextUtils.isEmpty(editable.toString())) return@setOnClickListener
                // Non-numeric or overflowing input becomes Int.MAX_VALUE, so it fails the range
                // check. For example, "12" calls the listener with 12, while "45" or "abc" shows
                // the range toast.
                val time: Int = editable.toString().toIntOrNull() ?: Int.MAX_VALUE
                if (time in 5..30) {
                    // If no listener has been set, a valid time does nothing.
                    timeSelectListener?.onTimeSelected(time)
                } else {
                    Toast.makeText(activity, "赠送时长不小于5分钟，不超过30分钟", Toast.LENGTH_SHORT).show()
                }
            }
            dialog?.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
                if (dialog?.isShowing!!) {
                    dialog?.dismiss()
                }
            }
            dialog?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
                if (dialog?.isShowing!!) {
                    dialog?.dismiss()
                }
            }
            dialog?.show()
        }


        interface TimeSelectListener {
            fun onTimeSelected(timeMinute: Int)
        }

    }

}
