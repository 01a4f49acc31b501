/*
 * Fills a table of planet rows, each showing a planet name, its sign and degree, its house and a
 * guiding value, all passed through LocaleUtils.convertByPreference. The last row gets
 * rounded-corner backgrounds and hides its dividers to close off the table. Every other row
 * restores the backgrounds its holder recorded at creation. setPlanets replaces the whole list and
 * rebinds.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.AstroEntity
import com.evlarix.astrolabe.utils.locale.LocaleUtils

class PlanetPositionAdapter(private val activity: Activity) :
    RecyclerView.Adapter<PlanetPositionAdapter.PlanetPositionViewHolder>() {

    private var planets = ArrayList<AstroEntity.Planet>()

    fun setPlanets(planets: ArrayList<AstroEntity.Planet>) {
        // Keeps the caller's list object, not a copy; rows follow its order as given, with no
        // sorting.
        this.planets = planets
        notifyDataSetChanged()
    }

    class PlanetPositionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun getPlanetLayout(): LinearLayout {
            return planetLayout
        }

        private val planetLayout: LinearLayout = itemView.findViewById(R.id.ll_planet)

        fun getDegreeText(): TextView {
            return degreeText
        }

        fun getPalaceText(): TextView {
            return palaceText
        }

        private val leftText: TextView = itemView.findViewById(R.id.tv_planet_left)
        private val degreeText: TextView = itemView.findViewById(R.id.tv_constellation_degree)
        private val palaceText: TextView = itemView.findViewById(R.id.tv_palace)
        private val rightText: TextView = itemView.findViewById(R.id.tv_tv_planet_right)

        fun getLeftText(): TextView {
            return leftText
        }

        fun getRightText(): TextView {
            return rightText
        }

        private val divider: View = itemView.findViewById(R.id.view)
        private val leftDivider: View = itemView.findViewById(R.id.viewLeft)
        private val rightDivider: View = itemView.findViewById(R.id.viewRight)

        /**
         * These values are recorded once from the inflated layout. The declarations must stay
         * below planetLayout and leftText, because property initializers run in the order written
         * and would otherwise read those fields before they are set.
         */
        val defaultPlanetBackground: Drawable? = planetLayout.background
        val defaultLeftBackground: Drawable? = leftText.background

        fun getDivider(): View {
            return divider
        }

        fun getLeftDivider(): View {
            return leftDivider
        }

        fun getRightDivider(): View {
            return rightDivider
        }
    }

    override fun onBindViewHolder(holder: PlanetPositionViewHolder, position: Int) {
        val planet = planets[position]
        // A null name or guiding value leaves that text view empty, because the let yields null.
        holder.getLeftText().text = planet.name_cn?.let { LocaleUtils.convertByPreference(it) }
        holder.getDegreeText().text = LocaleUtils.convertByPreference(planet.sign_name_cn + planet.sign_degree)
        // Example: house 5 becomes "5宫" before conversion.
        holder.getPalaceText().text = LocaleUtils.convertByPreference("${planet.house}宫")
        holder.getRightText().text = planet.guiding?.let { LocaleUtils.convertByPreference(it) }
        // Because holders are recycled, the else branch must undo every change made here.
        // Otherwise a holder that once showed the last row would keep its rounded corners and
        // hidden dividers in the middle of the table.
        if (position == planets.size - 1) {
            holder.getPlanetLayout().setBackgroundResource(R.drawable.corners_white_5)
            holder.getLeftText().setBackgroundResource(R.drawable.corners_left_bottom_purple_10dp)
            holder.getDivider().visibility = View.GONE
            holder.getLeftDivider().visibility = View.GONE
            holder.getRightDivider().visibility = View.GONE
        } else {
            holder.getPlanetLayout().background = holder.defaultPlanetBackground
            holder.getLeftText().background = holder.defaultLeftBackground
            holder.getDivider().visibility = View.VISIBLE
            holder.getLeftDivider().visibility = View.VISIBLE
            holder.getRightDivider().visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanetPositionViewHolder {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.item_planet_position, parent, false)
        return PlanetPositionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return planets.size
    }
}
