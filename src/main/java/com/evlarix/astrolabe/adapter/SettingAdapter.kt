/*
 * Shows one of two settings lists, planet settings or aspect settings, as rows with a name, an
 * on/off toggle icon and an angle value. Whichever of setPlanetSettings or setAspectSettings ran
 * last sets mode, which decides the map behind getItemCount and onBindViewHolder. Taps on the
 * toggle or the angle report the row position and its current values to a SettingChangeListener.
 * The adapter changes no setting itself, so the listener has to update the map and rebind for the
 * row to change.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.AstroSettingEntity

class SettingAdapter(private val activity: Activity) :
    RecyclerView.Adapter<SettingAdapter.SettingViewHolder>() {

    /**
     * Starts as "planet", so before any setter runs, the row count comes from the empty planet map
     * and is zero.
     */
    private var mode: String = "planet"
    /**
     * Both maps are keyed by row position: getItemCount uses the map size, and binding looks up
     * the key equal to the position, so keys are expected to run from 0 to size - 1.
     */
    private var planetSettings = ArrayMap<Int, AstroSettingEntity.PlanetSettings>()
    private var aspectSettings = ArrayMap<Int, AstroSettingEntity.AspectSettings>()

    private var listener: SettingChangeListener? = null

    /**
     * Switching mode replaces the source of the rows; the planet map is kept but is not shown
     * until setPlanetSettings runs again.
     */
    fun setAspectSettings(aspectSettings: ArrayMap<Int, AstroSettingEntity.AspectSettings>) {
        mode = "phase"
        this.aspectSettings = aspectSettings
        notifyDataSetChanged()
    }

    fun setSettingChangeListener(listener: SettingChangeListener) {
        this.listener = listener
    }

    /**
     * Both callbacks receive the show flag as it was when the row was bound; onAngleChanged also
     * receives the angle already converted to a string.
     */
    interface SettingChangeListener {
        fun onVisibilityChanged(position: Int, show: Int)
        fun onAngleChanged(position: Int, show: Int, angle: String)
    }

    fun setPlanetSettings(planetSettings: ArrayMap<Int, AstroSettingEntity.PlanetSettings>) {
        mode = "planet"
        this.planetSettings = planetSettings
        notifyDataSetChanged()
    }

      class SettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView
        private val toggleIcon: ImageView
        private val angleView: TextView

        init {
            nameView = itemView.findViewById(R.id.tvName)
            toggleIcon = itemView.findViewById(R.id.iv_toggle)
            angleView = itemView.findViewById(R.id.tv_degree)
        }

          fun getToggleIcon(): ImageView {
            return this.toggleIcon
        }

        fun getAngleView(): TextView {
            return this.angleView
        }

        fun getNameView(): TextView {
            return this.nameView
        }
    }

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        if (mode == "planet") {
            // A missing key returns before anything is set, so a recycled holder keeps its
            // previous row's content. For example, keys 0, 1 and 3 give three rows: the third row
            // finds no key 2, and key 3 is never shown.
            val settings: AstroSettingEntity.PlanetSettings = planetSettings[position] ?: return
            holder.getNameView().text = settings.name
            // A show value of 1 means on; any other value shows the off toggle and the unselected
            // text in place of the angle.
            if (settings.show == 1) {
                holder.getToggleIcon().setImageResource(R.drawable.toggle_on)
            } else {
                holder.getToggleIcon().setImageResource(R.drawable.toggle_off)
            }
            holder.getAngleView().text = if (settings.show == 1) settings.angle.toString() else activity.resources.getString(R.string.unselected)
            // The lambdas capture this bind's position and settings object, and a click reports
            // the show and angle values read from that object.
            holder.getToggleIcon().setOnClickListener { view ->
                onPlanetIconClick(
                    position,
                    settings,
                    view
                )
            }
            holder.getAngleView().setOnClickListener { view ->
                onPlanetAngleClick(
                    position,
                    settings,
                    view
                )
            }
        } else {
            val settings: AstroSettingEntity.AspectSettings = aspectSettings[position] ?: return
            // Aspect rows are labelled with the aspect value followed by a degree sign, so "90"
            // becomes "90°".
            holder.getNameView().text = settings.aspect + "°"
            if (settings.show == 1) {
                holder.getToggleIcon().setImageResource(R.drawable.toggle_on)
            } else {
                holder.getToggleIcon().setImageResource(R.drawable.toggle_off)
            }
            holder.getAngleView().text = if (settings.show == 1) settings.angle.toString() else activity.resources.getString(R.string.unselected)
            holder.getToggleIcon().setOnClickListener { view ->
                onAspectIconClick(
                    position,
                    settings,
                    view
                )
            }
            holder.getAngleView().setOnClickListener { view ->
                onAspectAngleClick(
                    position,
                    settings,
                    view
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return if (mode == "planet") planetSettings.size else aspectSettings.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        // Inflated without a parent, so layout_ attributes on the item's root element are not
        // applied.
        val view = View.inflate(parent.context, R.layout.item_main_planet, null)
        return SettingViewHolder(view)
    }

    /**
     * Does nothing when no listener is set; the same holds for the three click handlers below.
     */
    private fun onPlanetIconClick(
        position: Int,
        settings: AstroSettingEntity.PlanetSettings,
        view: View?,
    ) {
        if (listener != null) {
            listener!!.onVisibilityChanged(position, settings.show)
        }
    }

    private fun onPlanetAngleClick(
        position: Int,
        settings: AstroSettingEntity.PlanetSettings,
        view: View?,
    ) {
        if (listener != null) {
            listener!!.onAngleChanged(position, settings.show, settings.angle.toString())
        }
    }

    private fun onAspectIconClick(
        position: Int,
        settings: AstroSettingEntity.AspectSettings,
        view: View?,
    ) {
        if (listener != null) {
            listener!!.onVisibilityChanged(position, settings.show)
        }
    }

    private fun onAspectAngleClick(
        position: Int,
        settings: AstroSettingEntity.AspectSettings,
        view: View?,
    ) {
        if (listener != null) {
            listener!!.onAngleChanged(position, settings.show, settings.angle.toString())
        }
    }
}
