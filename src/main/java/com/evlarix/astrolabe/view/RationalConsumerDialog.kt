/*
 * Shows a non-cancelable notice dialog whose confirm button stays inactive until a per-notice
 * countdown ends. onViewCreated fills in the HTML content and, when notice.time is zero or more,
 * starts a once-a-second Rx interval observed on the main thread. Each tick lowers countDownTime
 * and updates the button label until the count goes negative; the interval is then disposed and
 * the button is marked selected. The selected state is the gate checked on confirm, while the
 * close icon works at any time and runs the cancel callback.
 */
package com.evlarix.astrolabe.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.AskChatKnownEntity
import android.text.Html
import com.umeng.analytics.MobclickAgent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * Notice and callbacks are set only by the secondary constructor; with the no-argument one, notice
 * is null, no countdown or content is shown, the confirm button stays unselected and both
 * callbacks are no-ops.
 */
class RationalConsumerDialog() : NewBaseFragmentDialog() {

    private var disposable: Disposable? = null
    private var notice: AskChatKnownEntity.NoticeBean? = null
    private var onConfirm: () -> Unit = {}
    private var onCancel: () -> Unit = {}
    private var countDownTime: Int = 0

    constructor(noticeBean: AskChatKnownEntity.NoticeBean, onConfirm: () -> Unit, onCancel: () -> Unit) : this() {
        notice = noticeBean
        this.onConfirm = onConfirm
        this.onCancel = onCancel
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_rational_consumer
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCancelable(false)
        val ivClose = view.findViewById<ImageView>(R.id.ivClose)
        val tvContent = view.findViewById<TextView>(R.id.tvContent)
        val tvConfirm = view.findViewById<TextView>(R.id.tvConfirm)
        notice?.time?.let {
            countDownTime = it.toInt()
            // A negative time enables the button at once; otherwise the label starts at time, e.g.
            // time 3 shows 3, the ticks show 2, 1 and 0, and the fourth tick enables it.
            if (countDownTime >= 0) {
                tvConfirm.text = String.format(requireActivity().getString(R.string.read_the_above_first), countDownTime)
                disposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        onCountDownTick(tvConfirm, it)
                    }
            } else {
                tvConfirm.text = requireActivity().getString(R.string.double_11_add_vip)
                tvConfirm.isSelected = true
            }
        }

        notice?.content?.let {
            tvContent.text = Html.fromHtml(
                "<custom>${it.replace("#ababab", "#333333").replace("#eb5149", "#FF3939")}</custom>"
            )
        }
        ivClose.setOnClickListener {
            onIgnoreClick(it)
        }
        tvConfirm.setOnClickListener {
            onConfirmClick(tvConfirm, it)
        }
    }

    override fun onDestroyView() {
        // Stops the ticks once the views are gone, since each tick writes to tvConfirm and calls
        // requireActivity.
        disposeCountDown()
        super.onDestroyView()
    }

    private fun disposeCountDown() {
        disposable?.dispose()
        disposable = null
    }

    private fun onCountDownTick(tvConfirm: TextView, time: Long) {
        countDownTime--
        if (countDownTime < 0) {
            disposeCountDown()
            tvConfirm.text = requireActivity().getString(R.string.double_11_add_vip)
            tvConfirm.isSelected = true
        } else {
            tvConfirm.text = String.format(requireActivity().getString(R.string.read_the_above_first), countDownTime)
        }
    }

    private fun onIgnoreClick(clickedView: View) {
        dismiss()
        // Disposed here as well, so a countdown still running when the user closes early stops at
        // once instead of at onDestroyView.
        disposeCountDown()
        MobclickAgent.onEvent(context, "vip_ignore_clicked")
        onCancel()
    }

    private fun onConfirmClick(tvConfirm: TextView, clickedView: View) {
        if (!tvConfirm.isSelected) {
            return
        }
        dismiss()
        MobclickAgent.onEvent(context, "vip_confirm_clicked")
        onConfirm()
    }

}
