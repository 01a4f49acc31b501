/*
 * Shows a row of article names as equal-width chips and highlights the one at the selected index.
 * The owner passes the list through setAstroInfoList and the highlight through setSelectedIndex;
 * each call redraws every row. When a row is tapped, its position goes to the registered
 * OnTypeClickListener. The adapter does not move the highlight by itself, so the listener has to
 * call setSelectedIndex to show the new choice.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ArticleList
import com.evlarix.astrolabe.utils.AppUtils

class AstroTypeAdapter2(private val context: Activity) : RecyclerView.Adapter<AstroTypeAdapter2.AstroTypeViewHolder>() {

    /**
     * setAstroInfoList keeps the caller's list object rather than a copy, so the caller's later
     * edits show up on the next redraw.
     */
    private var astroInfoList: ArrayList<ArticleList.Article> = arrayListOf()
    /**
     * Starts at 0, so the first item is highlighted until told otherwise. It is not checked
     * against the list size, and an index outside the list leaves every row unhighlighted.
     */
    private var selectedIndex: Int = 0
    private var listener: OnTypeClickListener? = null

    class AstroTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val container: RelativeLayout = itemView.findViewById(R.id.ll)
    }

    fun setListener(listener: OnTypeClickListener) {
        this.listener = listener
    }

    fun setAstroInfoList(astroInfoList: ArrayList<ArticleList.Article>) {
        this.astroInfoList = astroInfoList
        notifyDataSetChanged()
    }

    /**
     * Redraws every row so the old selection loses its highlight; the listener is not called.
     */
    fun setSelectedIndex(index: Int) {
        this.selectedIndex = index
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AstroTypeViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_astro_type, parent, false)
        return AstroTypeViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: AstroTypeViewHolder, position: Int) {
        val info = astroInfoList[position]
        when (selectedIndex) {
            // This branch runs when the row's position equals selectedIndex; every other row takes
            // the plain colours, so a reused holder never keeps a stale highlight.
            position -> {
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.container.background = ContextCompat.getDrawable(context, R.drawable.bg_astro_type_selected2)
            }
            else -> {
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.text_666666))
                holder.container.background = ContextCompat.getDrawable(context, R.drawable.bg_astro_type_normal)
            }
        }

        val containerParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val textParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Five items per row: screen width minus 40dp and four 10dp gaps
        val width =
            AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 40f) - AppUtils.dpToPx(context, 10f) * 4
        // For example, if the screen is 1080 px wide and dpToPx gives 120 for 40dp and 30 for
        // 10dp, then 1080 − 120 − 120 = 840, and 840 / 5 = 168 px per chip. Integer division drops
        // any remainder.
        containerParams.width = width / 5
        containerParams.height = AppUtils.dpToPx(context, 22f)

        holder.container.layoutParams = containerParams
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        holder.nameView.text = info.name
        holder.container.visibility = View.VISIBLE
        holder.nameView.layoutParams = textParams
        // Passes the position the row was bound at; the selection only changes if the listener
        // calls setSelectedIndex.
        holder.itemView.setOnClickListener {
            listener?.onTypeSelected(position)
        }
    }

    override fun getItemCount(): Int {
        return astroInfoList.size
    }

    interface OnTypeClickListener {
        fun onTypeSelected(position: Int)
    }
}
