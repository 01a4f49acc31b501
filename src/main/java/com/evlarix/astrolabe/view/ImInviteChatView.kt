/*
 * Renders an invitation-to-chat message with its duration, cost, free minutes and a status badge,
 * and on tap checks the user's balance before opening the invite's URI. bind looks up the child
 * views into fields, fills them from the attachment, and chooses a status from the expiry time and
 * the create times remembered in PreferenceHelper. setChatStatus draws that status and marks it
 * through statusText's selected flag, which onActionClick reads later to decide whether a tap does
 * anything. cost is computed in bind and read when the balance reply arrives.
 */
package com.evlarix.astrolabe.view

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.gson.JsonObject
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.PreferenceHelper
import com.evlarix.astrolabe.utils.uikit.attachment.InviteChatAttachment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.math.BigDecimal
import java.math.RoundingMode

import io.reactivex.rxjava3.schedulers.Schedulers

class ImInviteChatView(val activity: Activity?) : LinearLayout(activity) {

    /**
     * Price of the paid minutes, set by bind and compared with the balance on tap.
     */
    private var cost: Double = 0.0
    private var inflatedView = View.inflate(activity, R.layout.view_chat_message_invite, this)
    private var statusIcon: ImageView? = null
    private var leftLayout: LinearLayoutCompat? = null
    private var rightLayout: LinearLayoutCompat? = null
    private var costText: TextView? = null
    private var contentText: TextView? = null
    private var statusText: TextView? = null
    private var freeCallsText: TextView? = null

    /**
     * Shows a Double without trailing fractional zeros: "1.50" becomes "1.5", and "10.0" becomes
     * "10." then "10"; a string with no dot after its first character comes back unchanged.
     */
    private fun trimTrailingZeros(string: String): String {
        var value = string
        if (value.indexOf(".") > 0) {
            value = value.replace("0+?$".toRegex(), "")//去掉多余的0
            value = value.replace("[.]$".toRegex(), "")//如最后一位是.则去掉
        }
        return value
    }

    /**
     * Status 0 means the invite can still be accepted, 1 that it was accepted, and any other value
     * gets the expired icon and text.
     */
    private fun setChatStatus(status: Int) {
        when (status) {
            0 -> {
                statusIcon?.setImageResource(R.drawable.ic_dynamic_heart_small)
                statusText?.text = activity?.getString(R.string.invite_chat_btn)
            }
            1 -> {
                statusIcon?.setImageResource(R.drawable.ic_dynamic_bubble_small)
                statusText?.text = activity?.getString(R.string.message_title)
            }
            else -> {
                statusIcon?.setImageResource(R.drawable.ic_invite_close)
                statusText?.text = activity?.getString(R.string.invite_expired)
            }
        }
        // Only status 2 dims the layouts, content and free-minute text to half opacity.
        if (status == 2) {
            leftLayout?.alpha = 0.5f
            rightLayout?.alpha = 0.5f
            contentText?.alpha = 0.5f
        } else {
            leftLayout?.alpha = 1f
            rightLayout?.alpha = 1f
            contentText?.alpha = 1f
        }
        freeCallsText?.alpha = if (status == 2) {
            0.5f
        } else {
            1f
        }
        // The selected flag is the only status record that onActionClick reads, and only status 0
        // leaves it unselected.
        statusText?.isSelected = status != 0
    }

    fun bind(attachment: InviteChatAttachment?) {
        statusIcon = inflatedView?.findViewById(R.id.iv_invite_status)
        leftLayout = inflatedView?.findViewById(R.id.left_layout)
        val messageTitle = inflatedView?.findViewById<TextView>(R.id.tv_message_title)
        rightLayout = inflatedView?.findViewById(R.id.right_layout)
        costText = inflatedView?.findViewById(R.id.tv_cost)
        contentText = inflatedView?.findViewById(R.id.tv_content)
        statusText = inflatedView?.findViewById(R.id.tv_invite_status)
        freeCallsText = inflatedView?.findViewById(R.id.tv_free_calls)
        val invite = attachment?.customChatInfo
        if (invite != null) {
            messageTitle?.text =
                activity?.let { String.format(it.getString(R.string.renew_minute), invite.time) }
            // Free minutes are subtracted and the product is scaled by 0.01; for example time 10,
            // free_time 0 and price 100 give 10.0, shown as "10".
            cost = (invite.time - invite.free_time) * invite.price * .01
            costText?.text = activity?.let {
                String.format(
                    it.getString(R.string.costs),
                    trimTrailingZeros(cost.toString())
                )
            }
            freeCallsText?.text = activity?.let {
                String.format(it.getString(2131820795), invite.free_time)
            }
            val content = invite.content
            // Only the first content entry is shown.
            if (content != null && content.isNotEmpty()) {
                contentText?.text = content.first()
            }
        }
        // Current time in whole seconds, rounded up, so 5500 ms gives 6; dividing by 1000 always
        // terminates, so BigDecimal needs no rounding mode there.
        val now = BigDecimal(System.currentTimeMillis()).divide(BigDecimal(1000))
            .setScale(0, RoundingMode.UP).toInt()
        // With no expire_time no status is set, and the badge keeps its layout defaults.
        attachment?.expire_time?.let {
            if (it - now > 0) {
                // A null create_time counts as not recorded, so an unexpired invite without one
                // shows status 0.
                if (attachment.create_time?.let { it1 -> PreferenceHelper.hasCreateTime(it1) } != true) {
                    setChatStatus(0)
                } else {
                    setChatStatus(1)
                }
            } else {
                setChatStatus(2)
            }
        }
        inflatedView?.setOnClickListener {
            onActionClick(this, attachment, it)
        }
    }

    companion object {

        private fun onActionClick(
            chatView: ImInviteChatView,
            attachment: InviteChatAttachment?,
            view: View
        ) {
            // A tap acts only while the status is 0 and an Activity is present.
            val text = chatView.statusText
            if (text != null && chatView.activity != null) {
                if (!text.isSelected) {
                    // When MyApplication.appReady is true, a toast is shown and no balance request
                    // is made.
                    if (MyApplication.appReady) {
                        Toast.makeText(
                            chatView.activity,
                            chatView.activity.getString(R.string.appNeverAppear),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    // The balance request runs on the IO scheduler, and its result is handled on
                    // the main thread, where the toasts and view updates run.
                    ServiceHolder().service.getBalance()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ApiObserver<JsonObject>() {
                            override fun onSuccess(json: JsonObject) {
                                // A reply without a balance field does nothing.
                                if (json.has("balance")) {
                                    val balance = json.get("balance").asDouble
                                    // With enough balance the create time is stored first, so
                                    // later binds of this message pick status 1; then the URI is
                                    // opened and the badge is switched at once.
                                    if (balance >= chatView.cost) {
                                        attachment?.create_time
                                            ?.let { PreferenceHelper.addCreateTime(it) }
                                        attachment?.uri
                                            ?.let { AstroUtils.openUri(chatView.activity, it) }
                                        chatView.setChatStatus(1)
                                    }
                                    else {
                                        Toast.makeText(
                                            chatView.activity,
                                            chatView.activity.getString(R.string.insufficientBalance),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }

                            // A failed balance request takes the same path as a sufficient
                            // balance: record the create time, open the URI and mark the invite as
                            // accepted.
                            override fun onFailure(e: ApiException) {
                                attachment?.create_time
                                    ?.let { PreferenceHelper.addCreateTime(it) }
                                attachment?.uri
                                    ?.let { AstroUtils.openUri(chatView.activity, it) }
                                chatView.setChatStatus(1)
                            }

                            override fun onComplete() {}
                        })
                }
            }
        }

    }

}
