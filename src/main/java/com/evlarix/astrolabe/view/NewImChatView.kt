/*
 * Shows a card that stays actionable until a deadline. bind turns endTime, in seconds, into the
 * seconds left and starts a main-looper Handler. The Handler redraws the countdown label once a
 * second and swaps it for the done view at zero. countdown, countdownView and doneView are shared
 * between bind, the Handler and openUri, all on the main thread. A click opens the URI only while
 * time remains.
 */
package com.evlarix.astrolabe.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.utils.AstroUtils
import java.math.BigDecimal
import java.math.RoundingMode

class NewImChatView(context: Context?) : LinearLayout(context) {

    private var rootView: View? = null
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    private var countdownView: TextView? = null

    @SuppressLint("StringFormatMatches", "HandlerLeak")
    var mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == tickWhat) {
                if (countdownView != null) {
                    val text = String.format(context!!.resources.getString(R.string.accept), countdown)
                    countdownView!!.text = text
                }
                if (countdown == 0) {
                    if (doneView != null) {
                        doneView!!.visibility = View.VISIBLE
                    }
                    if (countdownView != null) {
                        countdownView!!.visibility = View.GONE
                    }
                    removeMessages(tickWhat)
                    return
                }
                countdown--
                sendEmptyMessageDelayed(tickWhat,  1000L)
            }
        }
    }

    /**
     * Seconds left: set by bind and decremented by the Handler.
     */
    private var countdown  = 0
    private val tickWhat = 1
    private var doneView: TextView? = null

    init {
        rootView = inflate(context, R.layout.item_im_session_pull, this)
    }

    /**
     * Once countdown reaches 0, clicks do nothing.
     */
    private fun openUri(view: NewImChatView, uri: String, clickedView: View) {
        if (countdown > 0) {
            AstroUtils.openUri (
                view.context as Activity,
                uri
            )
        }
    }

    fun bind(isSelf: Boolean, title: String, endTime: Int, uri: String) {
        val titleText = rootView?.findViewById<TextView>(R.id.pull_title)
        doneView = rootView?.findViewById(R.id.pull_done)
        countdownView = rootView?.findViewById(R.id.pull_countdown)

        if (titleText != null) {
            titleText.text = title
        }
        // Now in milliseconds is divided by 1000 and rounded up. For example, 5,500 ms becomes 6
        // s, and with endTime 16 the countdown is 10.
        countdown = endTime - BigDecimal(System.currentTimeMillis()).divide(BigDecimal(1000))
            .setScale(0, RoundingMode.UP).toInt()
        // Pending ticks are cleared before restarting, so rebinding does not run two tick chains
        // that would each decrement countdown every second.
        mHandler.removeMessages(tickWhat)
        if (countdown <= 0) {
            // The !! calls require the layout to contain pull_done and pull_countdown.
            doneView!!.visibility = VISIBLE
            countdownView!!.visibility = GONE
        } else {
            doneView!!.visibility = GONE
            countdownView!!.visibility = VISIBLE
            countdownView!!.layoutParams.width = AstroUtils.dpToPx(context, 87f)
            countdownView!!.layoutParams.height = AstroUtils.dpToPx(context, 30f)
            // The first tick is posted with no delay, so the full remaining time shows at once.
            mHandler.sendEmptyMessage(tickWhat)
        }

        rootView?.setOnClickListener {
            openUri(this, uri, it)
        }

    }

}
