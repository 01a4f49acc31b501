/*
 * A bottom sheet with a close icon and a confirm button; each tap notifies an optional
 * LuckBagListener and then dismisses. The listener is supplied through setListener, not the
 * factory. If none is set, both taps only dismiss. The views are looked up in initView, where a
 * null root leaves both buttons without handlers.
 */
package com.evlarix.astrolabe.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evlarix.astrolabe.R

class LuckBagDialog: BaseBottomDialog() {
    val viewCache = mutableMapOf<Int, View?>()
    private var listener: LuckBagListener? = null

    companion object {
        /**
         * Creates the dialog with no listener; call setListener on the result before showing it.
         */
        fun newInstance(): LuckBagDialog {
            return LuckBagDialog()
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_luck_bag

    override fun initView(view: View?) {
        super.initView(view)
        val ivClose = view?.findViewById<ImageView>(R.id.iv_close)
        val tvConfirm = view?.findViewById<TextView>(R.id.ldi_tv_confirm)
        ivClose?.setOnClickListener {
            onCloseClicked(it)
        }
        tvConfirm?.setOnClickListener {
            onConfirmClicked(it)
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * 关闭点击事件
     */
    private fun onCloseClicked(view: View) {
        listener?.onClose()
        dismiss()
    }

    /**
     * 确认点击事件
     */
    private fun onConfirmClicked(view: View) {
        // With a listener this fires onConfirm before dismiss, so the callback runs while the
        // dialog is still attached.
        listener?.onConfirm()
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Replaces any earlier listener, so only the most recent one receives onClose and onConfirm.
     */
    fun setListener(listener: LuckBagListener) {
        this.listener = listener
    }

    interface LuckBagListener{
        fun onClose()
        fun onConfirm()
    }
}
