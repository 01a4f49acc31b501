/*
 * Shows a promotional image in a dialog: tapping the image passes the entity's uri to the caller's
 * onConfirm and dismisses, and the close icon calls onCancel and dismisses. The entity and both
 * callbacks are set only by the secondary constructor, and onViewCreated reads them to load the
 * image and attach the two click listeners.
 */
package com.evlarix.astrolabe.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.ActivityResp
import com.evlarix.astrolabe.view.NewBaseFragmentDialog

class ActivityDialog() : NewBaseFragmentDialog() {
    val viewCache = mutableMapOf<Int, View?>()
    private var activityEntity: ActivityResp.ActivityEntity? = null
    /**
     * These lateinit callbacks are assigned only in the secondary constructor, so a dialog built
     * with the no-argument constructor throws when a tap reaches them.
     */
    private lateinit var onConfirm: (uri: String) -> Unit
    private lateinit var onCancel: () -> Unit

    constructor(
        activityEntity: ActivityResp.ActivityEntity,
        onConfirm: (uri: String) -> Unit,
        onCancel: () -> Unit
    ) : this() {
        this.activityEntity = activityEntity
        this.onConfirm = onConfirm
        this.onCancel = onCancel
    }

    override fun getLayoutId(): Int = R.layout.dialog_activity

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * 取消点击事件
     */
    private fun onCancelClicked(view: View) {
        onCancel()
        dismiss()
    }

    /**
     * 确认点击事件
     */
    private fun onConfirmClicked(view: View) {
        // If the entity or its uri is null, onConfirm is skipped, but the dialog still dismisses.
        activityEntity?.uri?.let { uri ->
            onConfirm(uri)
        }
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ivActivity = view.findViewById<ImageView>(R.id.dia_iv_activity)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)

        // 加载活动图片
        activity?.let {
            // Image loading is skipped when the fragment has no attached activity.
            Glide.with(it)
                .load(activityEntity?.image)
                .into(ivActivity)
        }

        ivClose.setOnClickListener {
            onCancelClicked(it)
        }

        ivActivity.setOnClickListener {
            onConfirmClicked(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears viewCache once the view hierarchy is torn down.
        clearViewCache()
    }
}
