/*
 * Gives subclasses a fixed order of steps. onCreateView asks for no title and inflates
 * getLayoutId() without attaching it, onViewCreated passes the view to initView, and onStart
 * clears the window background. The loadingDialog field holds at most one loading dialog, which
 * showLoading creates through DialogUtils and hideLoading dismisses and drops.
 */
package com.evlarix.astrolabe.view

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.evlarix.astrolabe.utils.DialogUtils

/**
 * Base for the dialog fragments that show one layout: it inflates getLayoutId() on a title-less,
 * transparent window, hands the view to initView and keeps one loading dialog.
 */
abstract class NewBaseFragmentDialog : DialogFragment() {

    private var loadingDialog: Dialog? = null

    abstract fun getLayoutId(): Int

    open fun initView(view: View) {
    }

    open fun clearViewCache() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A window feature has to be requested before the window's content is set, which is why
        // this happens here and not in onStart.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Does nothing once the host activity is gone; a dialog already showing is replaced.
     */
    fun showLoading() {
        val activity = activity ?: return
        if (activity.isFinishing) return
        // Dismissing first stops a second call from leaving an earlier dialog on screen with
        // nothing referring to it.
        hideLoading()
        loadingDialog = DialogUtils.createLoadingDialog(activity, "")
        loadingDialog?.show()
    }

    fun hideLoading() {
        // Any exception from dismiss is dropped. The field is still cleared, so the next
        // showLoading starts with no dialog.
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
        }
        loadingDialog = null
    }
}
