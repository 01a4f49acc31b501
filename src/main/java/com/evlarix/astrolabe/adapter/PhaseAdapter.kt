/*
 * Draws a 14x14 grid of 196 cells, where position p sits at row p / 14 and column p % 14. Row 0
 * and column 0 carry header labels, except the empty corner at position 0. Every other cell starts
 * blank and takes an aspect's localized name and colour when that aspect's two planet ids point at
 * it. setAspects supplies the aspect list and the overall width, and each cell's size is derived
 * from that width on bind. Each bind first resets the cell to the styling saved when its holder
 * was created, then applies aspect and header colours over it.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.AstroEntity
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils

class PhaseAdapter(private val context: Activity) : RecyclerView.Adapter<PhaseAdapter.PhaseViewHolder>() {

    private var aspects = ArrayList<AstroEntity.Aspect>()
    /**
     * Total grid width in pixels, set by setAspects and used to size every cell.
     */
    private var width: Int = 0
    /**
     * Scratch values that are overwritten for each aspect inside onBindViewHolder; they carry
     * nothing between binds.
     */
    private var planetAId: Int = 0
    private var planetBId: Int = 0

    override fun onBindViewHolder(holder: PhaseViewHolder, position: Int) {

        // Cell edge = (width - 8dp) / 14 with integer division; e.g. width 1080 with 8dp = 24px
        // gives 1056 / 14 = 75px. The same edge sets the bottom divider's width and the right
        // divider's height.
        holder.nameView.layoutParams.width = (width - AppUtils.dpToPx(context, 8F)) / 14
        holder.nameView.layoutParams.height = (width - AppUtils.dpToPx(context, 8F)) / 14
        holder.bottomView.layoutParams.width = (width - AppUtils.dpToPx(context, 8F)) / 14
        holder.rightView.layoutParams.height = (width - AppUtils.dpToPx(context, 8F)) / 14


        // Header labels: first row and first column of the 14x14 grid
        val name = when (position) {
            // Position 1 is row 0 column 1 and position 14 is row 1 column 0, so both header
            // strips start with the same label. Each later column-0 label sits at a multiple of
            // 14, up to 182 for row 13.
            1, 14 -> "日"
            2 -> "月"
            3 -> "水"
            4 -> "金"
            5 -> "火"
            6 -> "木"
            7 -> "土"
            8 -> "天"
            9 -> "海"
            10 -> "冥"
            11 -> "升"
            12 -> "顶"
            13 -> "北"
            28 -> "月"
            42 -> "水"
            56 -> "金"
            70 -> "火"
            84 -> "木"
            98 -> "土"
            112 -> "天"
            126 -> "海"
            140 -> "冥"
            154 -> "升"
            168 -> "顶"
            182 -> "北"
            else -> null
        }

        // Cells without a label, including the corner at 0, get an empty string so a recycled cell
        // loses its old text. Colour and background are reset from the holder's saved defaults,
        // and newDrawable makes a fresh copy on each bind so cells do not share one drawable
        // instance.
        holder.nameView.text = name ?: ""
        holder.nameView.setTextColor(holder.defaultTextColors)
        holder.nameView.background = holder.defaultBackground?.newDrawable(context.resources)

        when (position) {

            // Position 13 is the last cell of row 0, so its right divider is hidden.
            13 -> {
                holder.rightView.visibility = View.GONE
            }
            // Position 182 is row 13 column 0, the bottom-left cell.
            182 -> {
                holder.bottomView.visibility = View.GONE
            }
            // Position 195 is the last cell, at row 13 column 13, so both dividers are hidden.
            195 -> {
                holder.bottomView.visibility = View.GONE
                holder.rightView.visibility = View.GONE
            }
        }

        val aspectCount = aspects.size
        if (aspectCount > 0) {
            for (i in 0 until aspectCount) {
                val item = aspects[i]
                // Throws if either planet or its id is null. The ids act as zero-based header
                // indexes, offset by one to skip the header row and column.
                planetAId = item.planetA!!.id!!.toInt()
                planetBId = item.planetB!!.id!!.toInt()

                // Aspect cells always have a row and column of at least 1, so positions up to 14
                // can never match.
                if (position > 14) {

                    // Cell at row planetB + 1, column planetA + 1
                    if (position == 14 * (planetBId + 1) + planetAId + 1) {

                        holder.nameView.text = item.name?.let { LocaleUtils.convertByPreference(it) }

                        // Styling is chosen by the localized text just set; a name that matches
                        // none of the cases keeps the reset default colours. Only the first case
                        // also sets the text size, to 10sp.
                        when (holder.nameView.text.toString()) {
                            "六合" -> {
                                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.phase_8))
                                holder.nameView.setBackgroundColor(ContextCompat.getColor(context, R.color.phase_bg_8))
                                holder.nameView.textSize = 10F
                            }
                            "拱" -> {
                                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.phase_10))
                                holder.nameView.setBackgroundColor(ContextCompat.getColor(context, R.color.phase_bg_10))
                            }
                            "合" -> {
                                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.phase_12))
                                holder.nameView.setBackgroundColor(ContextCompat.getColor(context, R.color.phase_bg_12))
                            }
                            "刑" -> {
                                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.phase_14))
                                holder.nameView.setBackgroundColor(ContextCompat.getColor(context, R.color.phase_bg_14))
                            }
                            LocaleUtils.convertByPreference("冲") -> {
                                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.phase_16))
                                holder.nameView.setBackgroundColor(ContextCompat.getColor(context, R.color.phase_bg_16))
                            }
                        }
                    }
                }
            }
        }

        // Runs after the aspect loop, so positions 0 to 14 (the whole first row plus the first
        // cell of row 1) always end with the header colours.
        if (position <= 14) {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            holder.nameView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_FFE600))
        }
    }

    override fun getItemCount(): Int {
        return 196
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhaseViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_phase, parent, false)
        return PhaseViewHolder(view)
    }

    /**
     * Keeps the caller's list by reference. When a different list is passed, the previous one is
     * cleared first, which also empties it for anyone else still holding it. Passing the same list
     * again keeps its contents and just rebinds.
     */
    fun setAspects(aspects: ArrayList<AstroEntity.Aspect>, width: Int) {
        if (this.aspects !== aspects) this.aspects.clear()
        this.aspects = aspects
        this.width = width
        notifyDataSetChanged()
    }

    class PhaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val nameView: TextView = itemView.findViewById(com.netease.nim.uikit.R.id.tvName)
        /**
         * Captured at creation, before any bind changes the view, so onBindViewHolder can restore
         * the inflated colours and background each time the holder is reused.
         */
        val defaultTextColors: ColorStateList = nameView.textColors
        val defaultBackground: Drawable.ConstantState? = nameView.background?.constantState
        val bottomView: View = itemView.findViewById(R.id.viewBottom)
        val rightView: View = itemView.findViewById(R.id.viewRight)
    }
}
