/*
 * Shows a drop-down list of filter options under an anchor view and reports the picked option
 * through a callback. One PopupWindow is kept in the companion object and reused across calls, so
 * at most one such popup is visible at a time. Each show inflates a fresh layout, swaps it in,
 * displays the window, then sizes the container and fills its RecyclerView.
 */
package com.evlarix.astrolabe.utils

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.FilterInfo
import com.evlarix.astrolabe.adapter.FilterAdapter

class FilterPopup  {
    companion object{
        /**
         * Shared by every call and by every FilterPopup instance.
         */
        private var window:PopupWindow?=null

    fun getWindow(): PopupWindow? {
        return window
    }

    fun setWindow(window: PopupWindow?) {
        this.window = window
    }

    fun show(context: Activity, mView: View, filterInfos:ArrayList<FilterInfo>,callBack:(FilterInfo) -> Unit){
        // Nothing is shown for an activity that is finishing.
        if(context.isFinishing){
            return
        }
        val filterPopupView = View.inflate(context, R.layout.view_filter_popup, null)
        // The window is created only on the first call. Later calls set their newly inflated
        // view as its content.
        if (getWindow() == null)
            setWindow(PopupWindow(filterPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        else {
            // Dismissed first so the window is shown again at the new anchor with the new content.
            getWindow()!!.dismiss()
            getWindow()!!.contentView = filterPopupView
        }
        getWindow()!!.setFocusable(true)
        // Placed 15dp below the anchor and aligned to its start edge.
        getWindow()!!.showAsDropDown(mView, 0, QMUIDisplayHelper.dp2px(context, 15), Gravity.START)

        val llMain = filterPopupView.findViewById<LinearLayout>(R.id.ll_main)
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The container is fixed at 112dp wide, which overrides the MATCH_PARENT width given
        // above.
        layoutParams.width = QMUIDisplayHelper.dp2px(context, 112)
        llMain.layoutParams = layoutParams


        val view_recy = filterPopupView.findViewById<RecyclerView>(R.id.filter_recycler_popwindow)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        view_recy.layoutManager = layoutManager
        val filterAdapter = FilterAdapter(context,callBack)
        view_recy.adapter = filterAdapter
        // The list is filled after the window is already showing.
        filterAdapter.setInfos(filterInfos)
    }

    }

}
