/*
 * Shows purchase price cards, three across, sized from the screen width, with the card at
 * selectedIndex highlighted and taps passed to an optional OnPayItemClickListener. The caller
 * supplies data with setPayEntities and moves the highlight with updateSelection, and each of
 * these rebinds every card. When the first entity has a coupon and a positive original price, its
 * card shows a ten-minute countdown. A single CountDownTimer, shared across binds, drives that
 * countdown. countDownView always points at the most recently bound time view, and countDownMillis
 * keeps the remaining time. The text of the action label depends on the type given at
 * construction, with "dice" and "tarot" handled specially.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.InterlocutionPayEntity
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils

/**
 * 付费按钮展示 adapter
 */
class PayPriceAdapter(private val activity: Activity, private val type: String) :
    RecyclerView.Adapter<PayPriceAdapter.PriceViewHolder>() {

    /**
     * Receives the tapped entity and the adapter position captured when that card was bound.
     */
    interface OnPayItemClickListener {
        fun onPayItemClick(payEntity: InterlocutionPayEntity, position: Int)
    }

    /**
     * Returns the constructor activity; onTick checks it so the timer stops once the activity is
     * finishing.
     */
    fun getActivity(): Activity? {
        return activity
    }

    /**
     * 数据
     */
    private var payEntities: ArrayList<InterlocutionPayEntity> = ArrayList()
    /**
     * Starts at 1, so the second card is highlighted until updateSelection or setSelectedIndex
     * changes it; an index that matches no position highlights nothing.
     */
    private var selectedIndex: Int = 1
    /**
     * At most one timer exists: startCountDown creates one only while this is null, and onTick and
     * restartCountDown set it back to null.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Every startCountDown call replaces this, so a rebound or recycled first card takes over the
     * ticking text from the old view.
     */
    private var countDownView: TextView? = null
    private var listener: OnPayItemClickListener? = null

    /**
     * 当前剩余倒计时
     */
    private var countDownMillis: Long = 600000L

    /**
     * onFinish calls this, so the countdown repeats every 10 minutes until the activity finishes.
     * The timer must be set to null before startCountDown, because startCountDown skips the
     * start when a timer exists.
     */
    private fun restartCountDown(view: TextView) {
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
        // Resetting the stored time keeps it in step with the fresh 600000 ms timer until that
        // timer's first tick overwrites it.
        countDownMillis = 600000L
        startCountDown(view, 600000L, 1000L)
    }

    override fun onBindViewHolder(holder: PriceViewHolder, position: Int) {
        val entity = payEntities[position]
        // Example: on a 1080 px screen where 60 dp is 180 px, the width is (1080 - 180) / 3 = 300
        // px and the height is 130 * 300 / 105 = 371 px after integer division.
        val screenWidth = AppUtils.getScreenWidth(activity)
        // 每行三个，高宽比 130:105
        val measureWidth = (screenWidth - AppUtils.dpToPx(activity, 60f)) / 3
        val measureHeight = 130 * measureWidth / 105

        // The normal, timed and badge layouts and the selection frame all get the full card
        // height, and the frame also gets the card width, so the highlight covers the whole card.
        holder.getCardLayout().layoutParams.width = measureWidth
        holder.getCardLayout().layoutParams.height = measureHeight
        holder.getBadgeLayout().layoutParams.height = measureHeight
        holder.getNormalLayout().layoutParams.height = measureHeight
        holder.getTimedLayout().layoutParams.height = measureHeight
        holder.getSelectedFrame().layoutParams.width = measureWidth
        holder.getSelectedFrame().layoutParams.height = measureHeight

        // Only the first item, and only when it has a coupon, switches between the timed and
        // normal layouts. Other rows hide the timed layout and show the normal one and the badge.
        if (entity.couponId.isNotEmpty() && position == 0) {
            // With a positive original price, the countdown layout replaces the normal one; if a
            // timer is already running, startCountDown only moves countDownView to this holder's
            // time view.
            if (entity.originalPrice > 0) {
                holder.getTimedLayout().visibility = View.VISIBLE
                holder.getNormalLayout().visibility = View.GONE
                holder.getBadgeLayout().visibility = View.GONE
                val timeView = holder.getTimeView()
                // This branch needs the item layout to contain tv_time; the !! throws if that view
                // is absent.
                startCountDown(timeView!!, countDownMillis, 1000L)
                holder.getTimedLayout().setBackgroundResource(R.drawable.chatroom_paid_bottom_border)
            } else {
                holder.getNormalLayout().visibility = View.VISIBLE
                holder.getBadgeLayout().visibility = View.GONE
                holder.getTimedLayout().visibility = View.GONE
                holder.getNormalLayout()
                    .setBackgroundResource(R.drawable.chatroom_paid_bottom_border)
            }
        } else {
            // Every branch sets all three visibilities, because a recycled holder keeps whatever
            // its previous row left.
            holder.getNormalLayout().visibility = View.VISIBLE
            holder.getBadgeLayout().visibility = View.VISIBLE
            holder.getTimedLayout().visibility = View.GONE
        }

        holder.getPriceView()?.text = entity.price.toString()
        holder.getSelectedFrame().visibility =
            if (selectedIndex == position) View.VISIBLE else View.GONE

        // At position 1 the recalculate action appears only for the "dice" type; the answer count
        // check below can still override its visibility and text.
        if (position == 1) {
            if ("dice" == type) {
                holder.getActionView()?.visibility = View.VISIBLE
                holder.getActionView()?.text =
                    activity.resources.getString(R.string.chatroom_recalculate)
            }
        } else {
            holder.getActionView()?.visibility = View.GONE
        }

        // A positive answer count replaces the description with a formatted count and always shows
        // the action view. Its text reads "continue paying" for "tarot" and "already paid"
        // otherwise.
        if (entity.answerNumber > 0) {
            holder.getDescriptionView()?.text = String.format(
                activity.resources.getString(R.string.senior_talent_answer),
                entity.answerNumber
            )
            holder.getBadgeLayout().setBackgroundResource(R.drawable.chatroom_paid_question)
            holder.getActionView()?.visibility = View.VISIBLE
            if ("tarot" == type) {
                holder.getActionView()?.text =
                    activity.resources.getString(R.string.chatroom_continue_paying)
            } else {
                holder.getActionView()?.text =
                    activity.resources.getString(R.string.chatroom_has_paid)
            }
        } else {
            // An explanation longer than four characters breaks after the fourth, so "ABCDEFG"
            // becomes "ABCD\nEFG"; shorter ones pass through whole.
            if (entity.explain.length > 4) {
                val prefix = entity.explain.substring(0, 4)
                val suffix = entity.explain.substring(4, entity.explain.length)
                holder.getDescriptionView()?.text =
                    LocaleUtils.convertByPreference("$prefix\n$suffix")
            } else {
                holder.getDescriptionView()?.text = LocaleUtils.convertByPreference(entity.explain)
            }
            holder.getBadgeLayout().setBackgroundResource(R.drawable.chatroom_paid_bottom_border)
        }

        // The lambda captures the bound position, so a tap reports the position the card had when
        // it was last bound.
        holder.itemView.setOnClickListener { dispatchItemClick(entity, position) }
    }

    override fun getItemCount(): Int {
        return payEntities.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_price, parent,
                false)
        return PriceViewHolder(view)
    }

    /**
     * With no listener set, taps are ignored.
     */
    private fun dispatchItemClick(payEntity: InterlocutionPayEntity, position: Int) {
        listener?.let {
            it.onPayItemClick(payEntity, position)
        }
    }

    /**
     * Example: 125000 ms remaining passes 125 seconds to AppUtils.formatDuration, and the result
     * fills the free_count_down format. The stored value lets a new timer resume from this point.
     */
    private fun updateCountDownText(view: TextView, millisUntilFinished: Long) {
        countDownMillis = millisUntilFinished
        val format = activity.resources.getString(R.string.free_count_down)
        view.text = String.format(
            format,
            AppUtils.formatDuration((millisUntilFinished / 1000).toInt())
        )
    }

    /**
     * When a timer already exists, this only retargets the view, so binding the first card many
     * times never stacks timers and millisInFuture matters only for the first start.
     */
    private fun startCountDown(
        view: TextView,
        millisInFuture: Long,
        countDownInterval: Long,
    ) {
        countDownView = view
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
                override fun onTick(millisUntilFinished: Long) {
                    // Once the activity is finishing, text updates stop and the timer cancels
                    // itself.
                    if (getActivity()?.isFinishing == true) {
                        cancel()
                        countDownTimer = null
                        return
                    }
                    countDownView?.let { updateCountDownText(it, millisUntilFinished) }
                }

                // Passes the latest bound view, or the view this timer was created with if that is
                // null, so the ten-minute cycle keeps updating the most recently bound card.
                override fun onFinish() {
                    restartCountDown(countDownView ?: view)
                }
            }
            countDownTimer?.start()
        }
    }

    /**
     * Rebinds every card so that both the old and the new selection frames update.
     */
    fun updateSelection(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes to that list show up at
     * the next bind.
     */
    fun setPayEntities(payEntities: ArrayList<InterlocutionPayEntity>) {
        this.payEntities = payEntities
        notifyDataSetChanged()
    }

    fun setOnPayItemClickListener(listener: OnPayItemClickListener) {
        this.listener = listener
    }

    /**
     * Unlike updateSelection, this does not notify, so the highlight changes only when the cards
     * are next bound.
     */
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    /**
     * Looks up one price card's views once, at creation. The text views are declared nullable and
     * are reached through safe calls, except the time view, which the countdown branch asserts
     * non-null.
     */
    class PriceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val normalLayout: RelativeLayout = itemView.findViewById(R.id.layout_price)
        private val timedLayout: RelativeLayout = itemView.findViewById(R.id.layout_time)
        private val cardLayout: RelativeLayout = itemView.findViewById(R.id.layout)
        private val badgeLayout: RelativeLayout = itemView.findViewById(R.id.rl_first_item)
        private val selectedFrame: FrameLayout = itemView.findViewById(R.id.fl_select)
        private val descriptionView: TextView? = itemView.findViewById(R.id.tv_desc)
        private val actionView: TextView? = itemView.findViewById(R.id.tv_pay)
        private val tagView: TextView? = itemView.findViewById(R.id.tv_tag)
        private val priceView: TextView? = itemView.findViewById(R.id.tv_price)
        private val timeView: TextView? = itemView.findViewById(R.id.tv_time)

        fun getNormalLayout(): RelativeLayout {
            return this.normalLayout
        }

        fun getTimedLayout(): RelativeLayout {
            return this.timedLayout
        }

        fun getCardLayout(): RelativeLayout {
            return this.cardLayout
        }

        fun getBadgeLayout(): RelativeLayout {
            return this.badgeLayout
        }

        fun getSelectedFrame(): FrameLayout {
            return this.selectedFrame
        }

        fun getDescriptionView(): TextView? {
            return this.descriptionView
        }

        fun getActionView(): TextView? {
            return this.actionView
        }

        fun getPriceView(): TextView? {
            return this.priceView
        }

        fun getTimeView(): TextView? {
            return this.timeView
        }
    }
}
