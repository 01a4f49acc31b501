/*
 * Shows a dropdown list of FilterInfo entries below an anchor view, reusing one PopupWindow held
 * in the companion across calls. Each call inflates fresh content and shows the window. It then
 * sizes the layout and fills a vertical RecyclerView through FilterAdapter, whose item clicks go
 * to the caller's callback.
 */
package com.evlarix.astrolabe.utils

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.FilterAdapter
import com.evlarix.astrolabe.entity.FilterInfo

class FilterPopupHelper {
    companion object {
        /**
         * One window is kept across calls and created on the first call; each call dismisses it
         * if showing and sets its own content view.
         */
        private var popupWindow: PopupWindow? = null

        /**
         * Null until the first showFilterPopup call on an activity that is not finishing.
         */
        fun getPopupWindow(): PopupWindow? = popupWindow

        fun showFilterPopup(
            context: Activity,
            mView: View,
            filterInfos: ArrayList<FilterInfo>,
            callBack: ((FilterInfo) -> Unit)
        ) {
            // A finishing activity has no usable window to anchor to, so nothing is shown.
            if (context.isFinishing) {
                return
            }
            val contentView = View.inflate(context, R.layout.layout_popup_filter, null)
            if (popupWindow == null) {
                popupWindow = PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            } else {
                // PopupWindow ignores a new content view while it is showing, so the window is
                // dismissed first.
                popupWindow!!.dismiss()
                popupWindow!!.contentView = contentView
            }
            popupWindow!!.isFocusable = true
            // 显示在给定 View 下面
            popupWindow!!.showAsDropDown(mView, 0, com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context, 15), Gravity.START)

            // 控制其宽度
            val linearLayout = contentView.findViewById<LinearLayout>(R.id.mLinearLayout)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // The list container is fixed at 112dp wide, whatever the length of the item text.
            params.width = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context, 112)
            linearLayout.layoutParams = params
            // 初始化 RecyclerView
            val mRecyclerView = contentView.findViewById<RecyclerView>(R.id.mRecyclerView)
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            mRecyclerView.layoutManager = layoutManager
            // Selecting an item only forwards it, and the window stays open unless the caller
            // dismisses it.
            val adapter = FilterAdapter(context) {
                callBack(it)
            }
            mRecyclerView.adapter = adapter
            adapter.setInfos(filterInfos)
        }
    }
}
