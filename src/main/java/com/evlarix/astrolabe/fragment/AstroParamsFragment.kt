/*
 * Shows an astrological chart's planet positions, house positions and aspect grid in three
 * RecyclerViews, filled from an AstroEntity passed in through the fragment arguments. newInstance
 * packs those arguments, onCreateView inflates the layout, and onActivityCreated builds the planet
 * and house lists before readArguments unpacks the bundle, builds the aspect grid and hands each
 * list to its adapter. Each show method hides its section's heading views when its list is null or
 * empty. The adapters and gridWidth are fields set by the init methods and read by the show
 * methods, so the init calls must run first.
 */
package com.evlarix.astrolabe.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.AstroEntity
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.adapter.PalacePositionAdapter
import com.evlarix.astrolabe.adapter.PhaseAdapter
import com.evlarix.astrolabe.adapter.PlanetPositionAdapter
import com.evlarix.astrolabe.view.SpaceItemDecoration

/**
 *  星盘参数页面
 */
class AstroParamsFragment : BaseFragment() {

    companion object Factory {
        /**
         * Stores the values under the keys "type", "astro_type", "return_planet" and
         * "astroEntity", which readArguments reads back; a key renamed in only one place leaves
         * the other side reading null or 0.
         */
        fun newInstance(
            type: String,
            astroType: Int,
            returnPlanet: Int,
            astroEntity: AstroEntity
        ): AstroParamsFragment {
            val bundle = Bundle()
            val fragment = AstroParamsFragment()
            bundle.putString("type", type)
            bundle.putInt("astro_type", astroType)
            bundle.putInt("return_planet", returnPlanet)
            bundle.putSerializable("astroEntity", astroEntity)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stay null until the init methods run; the show methods call them through ?., so data given
     * to an adapter that was never built is dropped without an error.
     */
    private var planetAdapter: PlanetPositionAdapter? = null
    private var houseAdapter: PalacePositionAdapter? = null
    private var aspectAdapter: PhaseAdapter? = null
    private var astroEntity: AstroEntity? = null
    /**
     * Passed to the aspect adapter together with the aspect list; stays 0 until initPhaseList
     * computes it.
     */
    private var gridWidth: Int = 0
    private var astroType: Int = 0
    private var tag: String = "astrolate_params"
    private var type: String = ""

    /**
     * Needs the fragment's view to exist, because initPhaseList and the show methods look views up
     * through view!!; throws if the fragment has no arguments bundle, because of the !! after
     * getInt.
     */
    private fun readArguments() {
        // Kotlin's toString on a null String gives the text "null", so a missing type ends up as
        // "null" rather than empty.
        type = arguments?.getString("type").toString()
        astroType = arguments?.getInt("astro_type")!!
        val returnPlanet = arguments?.getInt("return_planet")!!
        astroEntity =
            arguments?.getSerializable("astroEntity") as AstroEntity

        // The aspect grid is built here rather than in initLists, which still sets gridWidth
        // before showAspects reads it.
        initPhaseList()
        if (astroEntity != null) {
            if (type == "single") {
                // A returnPlanet of 2 shows sec_planets; any other value shows the primary
                // planets.
                if (returnPlanet == 2) {
                    showPlanets(astroEntity!!.sec_planets)
                } else {
                    showPlanets(astroEntity!!.planets)
                }
            } else {
                if (returnPlanet == 2) {
                    showPlanets(astroEntity!!.sec_planets)
                } else {
                    showPlanets(astroEntity!!.planets)
                }
            }
            showHouses(astroEntity!!.houses)
            // A null aspect list skips showAspects entirely, so the aspect section stays visible
            // instead of being hidden.
            astroEntity!!.aspects?.let { showAspects(it) }
        }
    }

    private fun initPalaceList() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        view!!.findViewById<RecyclerView>(R.id.listPalace).layoutManager = layoutManager
        // The adapter is created only when the fragment is attached to an activity; otherwise
        // houseAdapter stays null.
        houseAdapter = activity?.let { PalacePositionAdapter(it) }
        view!!.findViewById<RecyclerView>(R.id.listPalace).adapter = houseAdapter
    }

    private fun initPhaseList() {
        // A grid of 14 columns with vertical orientation, so items fill each row of 14 before
        // starting the next.
        val layoutManager = GridLayoutManager(activity, 14)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val color = ContextCompat.getColor(activity!!, 2131099834)
        val itemDecoration = SpaceItemDecoration(0, color)
        view!!.findViewById<RecyclerView>(R.id.listPhase).addItemDecoration(itemDecoration)
        view!!.findViewById<RecyclerView>(R.id.listPhase).layoutManager = layoutManager
        aspectAdapter = PhaseAdapter(activity!!)
        view!!.findViewById<RecyclerView>(R.id.listPhase).adapter = aspectAdapter
        val listPhase = view!!.findViewById<RecyclerView>(R.id.listPhase)
        listPhase.background =
            ContextCompat.getDrawable(activity!!, 2131232081)
        val layoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT)
        // Screen width minus three times the dpToPx value for 20f; for example, a width of 1080
        // and a dpToPx result of 60 give 900.
        gridWidth =
            AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 20f) * 3
        // These margins take effect only if the list's parent honours RelativeLayout.LayoutParams,
        // and the BELOW rule places the grid under tv_phase.
        layoutParams.leftMargin = AppUtils.dpToPx(requireContext(), 40f)
        layoutParams.rightMargin = AppUtils.dpToPx(requireContext(), 20f)
        // The name labels are shown here for every chart, but their text is set only in
        // showAspects, and only for astroType 2 or 3.
        view?.findViewById<TextView>(R.id.tvMainName)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.tvSecName)?.visibility = View.VISIBLE
        layoutParams.topMargin = AppUtils.dpToPx(requireContext(), 10f)
        layoutParams.bottomMargin = AppUtils.dpToPx(requireContext(), 20f)
        layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_phase)
        view!!.findViewById<RecyclerView>(R.id.listPhase).layoutParams = layoutParams
    }

    private fun initPlanetList() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        view!!.findViewById<RecyclerView>(R.id.listPlanet).layoutManager = layoutManager
        planetAdapter = activity?.let { PlanetPositionAdapter(it) }
        view!!.findViewById<RecyclerView>(R.id.listPlanet).adapter = planetAdapter
    }

    private fun initLists() {
        initPlanetList()
        initPalaceList()
    }

    /**
     * A non-empty list replaces the adapter's houses; a null or empty list hides the house title
     * and header row while the list view itself stays.
     */
    private fun showHouses(list: ArrayList<AstroEntity.House>?) {
        if (list != null) {
            if (list.size > 0)
                houseAdapter?.houses = list
            else {
                view!!.findViewById<TextView>(R.id.tv_palase_position).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_palace_head).visibility = View.GONE
            }
        } else {
            view!!.findViewById<TextView>(R.id.tv_palase_position).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_palace_head).visibility = View.GONE
        }

    }

    /**
     * A non-empty list goes to the adapter along with gridWidth; a null or empty list hides the
     * aspect title and the grid.
     */
    private fun showAspects(list: ArrayList<AstroEntity.Aspect>?) {
        if (list != null) {
            if (list.size > 0) {
                aspectAdapter?.setAspects(list, gridWidth)

                if (astroType == 2 || astroType == 3) {
                    val params = astroEntity!!.params
                    // TextUtils.isEmpty is true for both null and "", so a chart without a name
                    // labels the sides main_name and sec_name, and a named chart pairs the name
                    // with the fixed label "此刻".
                    if (TextUtils.isEmpty(params?.name)) {
                        view?.findViewById<TextView>(R.id.tvMainName)?.text =
                            params?.main_name
                        view?.findViewById<TextView>(R.id.tvSecName)?.text = params?.sec_name
                    } else {
                        view?.findViewById<TextView>(R.id.tvMainName)?.text = params?.name
                        view?.findViewById<TextView>(R.id.tvSecName)?.text = "此刻"
                    }
                }

            } else {
                view!!.findViewById<TextView>(R.id.tv_phase).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.listPhase).visibility = View.GONE
            }
        } else {
            view!!.findViewById<TextView>(R.id.tv_phase).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.listPhase).visibility = View.GONE
        }
    }

    /**
     * Same pattern as showHouses: a non-empty list goes to the adapter, while a null or empty list
     * hides the planet title and header row.
     */
    private fun showPlanets(list: ArrayList<AstroEntity.Planet>?) {
        if (list != null) {
            if (list.size > 0) {
                planetAdapter?.setPlanets(list)
            } else {
                view!!.findViewById<TextView>(R.id.tv_planet_position).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_planet_head).visibility = View.GONE
            }
        } else {
            view!!.findViewById<TextView>(R.id.tv_planet_position).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_planet_head).visibility = View.GONE
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The lists must be built before readArguments, because the show methods it calls write
        // into the adapters these calls create.
        initLists()
        readArguments()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With a null parent, the layout attributes on the inflated root are not applied.
        return inflater.inflate(2131493110, null)
    }

}
