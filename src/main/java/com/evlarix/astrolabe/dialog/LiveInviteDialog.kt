/*
 * Shows a live-stream invite with the inviting user's avatar and a title made from the invited
 * string resource. Confirm calls onConfirm and dismisses, and Cancel only dismisses. The user and
 * the callback are set only by the secondary constructor. onViewCreated dereferences liveUser with
 * !!, so creating the view after using only the no-argument constructor throws a
 * NullPointerException.
 */
package com.evlarix.astrolabe.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.LiveUserResp
import com.evlarix.astrolabe.utils.media.ImageLoader
import com.evlarix.astrolabe.view.NewBaseFragmentDialog
import de.hdodenhof.circleimageview.CircleImageView

class LiveInviteDialog() : NewBaseFragmentDialog() {
    val viewCache = mutableMapOf<Int, View?>()
    private var liveUser: LiveUserResp? = null
    private lateinit var onConfirm: () -> Unit

    constructor(
        liveUserResp: LiveUserResp,
        onConfirm: () -> Unit
    ) : this() {
        this.liveUser = liveUserResp
        this.onConfirm = onConfirm
    }

    override fun getLayoutId(): Int = R.layout.dialog_live_invite

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * 取消点击事件
     */
    private fun onCancelClicked(view: View) {
        // Cancelling notifies no caller, unlike ActivityDialog, whose cancel invokes onCancel.
        dismiss()
    }

    /**
     * 确认点击事件
     */
    private fun onConfirmClicked(view: View) {
        onConfirm()
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val civAvatar = view.findViewById<CircleImageView>(R.id.civ_avatar)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)

        // 加载头像
        ImageLoader.getInstance().loadImage(activity, liveUser!!.avatar, civAvatar)

        // 直播邀请标题
        tvTitle.text = activity?.resources?.getString(R.string.invited)?.format(liveUser!!.nickname)

        // The title above becomes null when the fragment is detached, because each ?. in the chain
        // stops there. Otherwise format puts nickname into the resource's placeholder.
        tvCancel.setOnClickListener {
            onCancelClicked(it)
        }

        tvConfirm.setOnClickListener {
            onConfirmClicked(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
