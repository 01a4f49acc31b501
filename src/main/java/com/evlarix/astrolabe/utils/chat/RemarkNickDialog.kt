/*
 * Shows a dialog that loads, displays and edits the remark for one expert id through the remote
 * API. show fetches the remark and builds the views on the first result. Later results reuse the
 * views and switch them between an empty state (onEmpty), a read-only state (onComplete) and an
 * editing state (setEdit). The edit button drives that cycle: one click enables editing, and the
 * next click saves through remarkNickname only if the text differs from savedRemark. savedRemark
 * and currentExpertId come from the latest fetch, and savedRemark is also updated after a
 * successful save.
 */
package com.evlarix.astrolabe.utils.chat

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.utils.DialogUtils3

/**
 * The constructor is private, so instances come only from create, and each instance keeps its
 * views and dialog across repeated show calls.
 */
class RemarkNickDialog private constructor(val activity: Activity) {
    private var rootView: View? = null
    private var dialog: Dialog? = null
    private var etContent: EditText? = null
    private var ivEdit: ImageView? = null
    private var btnDone: Button? = null
    private var btnEdit: Button? = null
    private var btnClose: ImageView? = null
    /**
     * Set true in getRemark's onPreExecute and cleared once a result or exception arrives; while
     * it is set, the edit button ignores clicks.
     */
    private var loading = false
    /**
     * The remark from the latest fetch or successful save; confirming unchanged text against it
     * returns to read-only without a request.
     */
    private var savedRemark = ""
    /**
     * Set by each successful show and read by the save request, so a save always targets the
     * expert id fetched last.
     */
    private var currentExpertId = 0
    /**
     * Called only once, from the first successful show; the listeners read the current remark
     * and expert id from the fields.
     */
    private fun buildView(remark: String, expertId: Int) {
        val inflater = LayoutInflater.from(activity)
        rootView = inflater.inflate(R.layout.dialog_remark_nickname, null, false)
        etContent = rootView!!.findViewById(R.id.et_content)
        ivEdit = rootView!!.findViewById(R.id.iv_edit)
        btnEdit = rootView!!.findViewById(R.id.btn_edit)
        btnDone = rootView!!.findViewById(R.id.btn_done)
        btnClose = rootView!!.findViewById(R.id.iv_close)
        // The first state comes from the fetched remark: an empty remark shows only the edit icon,
        // and a non-empty one shows the disabled text field.
        if (TextUtils.isEmpty(remark)) {
            onEmpty()
        } else {
            onComplete(remark)
        }
        ivEdit!!.setOnClickListener { setEdit() }
        btnEdit?.setOnClickListener(View.OnClickListener {
            if (loading) {
                return@OnClickListener
            }
            // A visible edit icon means the empty state, so the button goes straight to editing.
            if (ivEdit != null && ivEdit!!.visibility == View.VISIBLE) {
                setEdit()
                return@OnClickListener
            }
            // A disabled field means the read-only state; this click only enables editing and
            // swaps the close icon for the done button.
            if (etContent != null && !etContent!!.isEnabled) {
                btnDone?.visibility = View.VISIBLE
                btnClose?.visibility = View.GONE
                btnEdit?.text = "确认"
                etContent?.isEnabled = true
                return@OnClickListener
            }
            // Compares against the last loaded or saved remark.
            if (savedRemark == etContent?.text.toString()) {
                onComplete(savedRemark)
                return@OnClickListener
            }
            // A changed text is sent to the server, and the views change only if the server
            // reports success.
            remarkNickname(currentExpertId, etContent!!.text.toString())
        })
        // The dialog is created once and reused by later show calls, which only refresh the views.
        if (dialog == null) {
            dialog = DialogUtils3.createFullScreenDialog(activity, rootView!!)
        }
        btnDone?.setOnClickListener {
            dialog?.dismiss()
        }
        btnClose?.setOnClickListener {
            dialog?.dismiss()
        }
        // The window is sized to its content and centered; these attributes are set after the
        // dialog exists.
        val attributes = dialog?.window?.attributes
        if (attributes != null) {
            attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes.gravity = Gravity.CENTER
        }
    }

    /**
     * The field is hidden rather than cleared, so callers that need an empty field must clear it
     * themselves.
     */
    private fun onEmpty() {
        ivEdit?.visibility = View.VISIBLE
        etContent?.visibility = View.GONE
        btnDone?.visibility = View.GONE
        btnClose?.visibility = View.VISIBLE
    }

    /**
     * An empty or null remark returns early and leaves every view unchanged; otherwise the views
     * switch to the read-only state with the remark shown.
     */
    private fun onComplete(remark: String?) {
        if (TextUtils.isEmpty(remark)) {
            return
        }
        ivEdit?.visibility = View.GONE
        etContent?.visibility = View.VISIBLE
        etContent?.setText(remark)
        // Moves the cursor to the end of the text; any exception is only logged.
        try {
            etContent?.setSelection(remark?.length ?: 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        etContent?.isEnabled = false
        btnDone?.visibility = View.GONE
        btnClose?.visibility = View.VISIBLE
        btnEdit?.text = "修改"
    }

    /**
     * Sends the id as a string. A response with status "0" counts as success and updates
     * savedRemark. Any other status shows the server message, if one is present.
     */
    private fun remarkNickname(expertId: Int, remark: String) {
        ApiRequests.updateRemark("" + expertId, remark, object : ResultCallback2<RequestPayload> {
            override fun onPreExecute() {}
            override fun onComplete(flag: Int, result: RequestPayload?) {
                // No views or toasts are touched once the activity is finishing.
                if (activity.isFinishing) {
                    return
                }
                if (result == null) {
                    return
                }
                if (result.get("status") != null && result.get("status") == "0") {
                    savedRemark = remark
                    if (TextUtils.isEmpty(remark)) {
                        onEmpty()
                    } else {
                        // The qualified call reaches the dialog's onComplete, not the callback's
                        // own onComplete(flag, result).
                        this@RemarkNickDialog.onComplete(remark)
                    }
                } else {
                    if (result.get("message") == null) {
                        return
                    }
                    Toast.makeText(activity, result.get("message"), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onException(e: ApiException) {
                if (activity.isFinishing) {
                    return
                }
                Toast.makeText(activity, e.message ?: "", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Enters the editing state; it uses !! on the icon and field, so it must run only after
     * buildView.
     */
    private fun setEdit() {
        ivEdit!!.visibility = View.GONE
        etContent!!.visibility = View.VISIBLE
        etContent?.isEnabled = true
        btnEdit?.text = "确认"
        btnClose?.visibility = View.GONE
        btnDone?.visibility = View.VISIBLE
    }

    /**
     * Example: the first call builds the views and creates the dialog; a second call for another
     * id reuses them. In either case the dialog appears only when a non-null result arrives and
     * the activity is not finishing.
     */
    fun show(expertId: Int) {
        loading = false
        ApiRequests.getRemark("" + expertId, object : ResultCallback2<RequestPayload> {
            override fun onPreExecute() {
                loading = true
            }

            override fun onComplete(flag: Int, result: RequestPayload?) {
                if (result == null) {
                    return
                }
                if (activity.isFinishing) {
                    return
                }
                loading = false
                val remark = result.get("remark") ?: ""
                savedRemark = remark
                currentExpertId = expertId
                if (rootView == null) {
                    buildView(remark, expertId)
                } else if (TextUtils.isEmpty(remark)) {
                    // Clears any text left from an earlier expert, because onEmpty only hides the
                    // field.
                    etContent?.setText("")
                    onEmpty()
                } else {
                    onComplete(remark)
                }
                dialog?.show()
            }

            override fun onException(e: ApiException) {
                if (activity.isFinishing) {
                    return
                }
                loading = false
                // A failed fetch clears loading and shows the error message, and the dialog is not
                // shown.
                Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    companion object {
        fun create(context: Activity): RemarkNickDialog {
            return RemarkNickDialog(context)
        }
    }
}
