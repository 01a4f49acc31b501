/*
 * Shows one level of a five-level region hierarchy at a time in a single list: world regions,
 * provinces, cities, districts, counties. Each setter stores its list and sets level to 0–4, and
 * level then decides the item count and which list supplies each row's name. A tapped row is
 * reported to the listener as position and level, and the caller then loads whichever level comes
 * next. regionNames holds a chosen path, one name per level, and the row matching that path's
 * entry for the current level gets a check mark. Names are compared after
 * LocaleUtils.toSimplified, and once a level-0 tap moves selectedName away from the path's first
 * name, no row at any level is checked.
 */
package com.evlarix.astrolabe.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.WorldRegionEntity
import com.evlarix.astrolabe.utils.locale.LocaleUtils

class RegionPickerAdapter : RecyclerView.Adapter<RegionViewHolder>() {

    private var worldRegions = ArrayList<WorldRegionEntity>()
    private var provinces = ArrayList<WorldRegionEntity.ProvinceEntity>()
    private var cities = ArrayList<WorldRegionEntity.ProvinceEntity.CityEntity>()
    private var districts = ArrayList<WorldRegionEntity.ProvinceEntity.CityEntity.DistrictEntity>()
    private var counties =
        ArrayList<WorldRegionEntity.ProvinceEntity.CityEntity.DistrictEntity.CountyEntity>()
    /**
     * Stays -1 until a setter runs, and while it is -1 getItemCount returns 0 and no rows are
     * shown.
     */
    private var level = -1
    /**
     * Index i holds the chosen name for level i, so a path of 3 names can mark rows only at levels
     * 0 to 2.
     */
    private var regionNames = ArrayList<String>()
    private var listener: OnRegionSelectListener? = null
    /**
     * Starts as regionNames[0] and changes only on level-0 taps. findSelectedIndex compares it
     * with regionNames[0] to decide whether any check mark is shown.
     */
    private var selectedName = ""

    fun setWorldRegions(worldRegionEntityList: ArrayList<WorldRegionEntity>) {
        this.worldRegions = worldRegionEntityList
        this.level = 0
        notifyDataSetChanged()
    }

    /**
     * Setting a level does not clear the lists of other levels; only level decides which one is
     * shown.
     */
    fun setProvinces(provinceEntityList: ArrayList<WorldRegionEntity.ProvinceEntity>) {
        this.provinces = provinceEntityList
        this.level = 1
        notifyDataSetChanged()
    }

    fun setCities(cityEntityList: ArrayList<WorldRegionEntity.ProvinceEntity.CityEntity>) {
        this.cities = cityEntityList
        this.level = 2
        notifyDataSetChanged()
    }

    fun setDistricts(districtEntityList: ArrayList<WorldRegionEntity.ProvinceEntity.CityEntity.DistrictEntity>) {
        this.districts = districtEntityList
        this.level = 3
        notifyDataSetChanged()
    }

    fun setCounties(countyEntityList: ArrayList<WorldRegionEntity.ProvinceEntity.CityEntity.DistrictEntity.CountyEntity>) {
        this.counties = countyEntityList
        this.level = 4
        notifyDataSetChanged()
    }

    /**
     * An empty list leaves selectedName as it was, and findSelectedIndex then returns -1 at every
     * level.
     */
    fun setRegionNames(regionNameList: ArrayList<String>) {
        this.regionNames = regionNameList
        if (regionNames.size>0){
            selectedName = regionNameList[0]
        }
        notifyDataSetChanged()
    }

    fun setOnRegionSelectListener(listener: OnRegionSelectListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(viewHolder: RegionViewHolder, @SuppressLint("RecyclerView") position: Int) {
        when (level) {
            0 -> {
                viewHolder.nameView.text =
                    LocaleUtils.convertByPreference(worldRegions[position].name)
            }
            1 -> {
                viewHolder.nameView.text =
                    LocaleUtils.convertByPreference(provinces[position].name)
            }
            2 -> {
                viewHolder.nameView.text =
                    LocaleUtils.convertByPreference(cities[position].name)
            }
            3 -> {
                viewHolder.nameView.text =
                    LocaleUtils.convertByPreference(districts[position].name)
            }
            4 -> {
                viewHolder.nameView.text =
                    LocaleUtils.convertByPreference(counties[position].name)
            }
        }
        // findSelectedIndex scans the current level's list on every bind, so each bind costs time
        // in proportion to that list's size.
        if (position == findSelectedIndex(level, selectedName)){
            viewHolder.checkView.visibility = View.VISIBLE
        }else{
            viewHolder.checkView.visibility = View.GONE
        }
        // The position captured here stays valid because every list change in this adapter goes
        // through notifyDataSetChanged, which rebinds all rows.
        viewHolder.itemView.setOnClickListener {
            if (level==0){
                selectedName = worldRegions[position].name
            }
            listener?.onRegionSelected(position, level)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegionViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_region, parent, false)
        return RegionViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return when (level) {
            0 -> worldRegions.size
            1 -> provinces.size
            2 -> cities.size
            3 -> districts.size
            4 -> counties.size
            else -> 0
        }
    }

    /**
     * With regionNames = [A, B, C] and selectedName equal to A, level 1 returns the index of the
     * province named B. Level 3 returns -1 because the path has no fourth name. If selectedName
     * differs from A, the early return gives -1 at every level.
     */
    fun findSelectedIndex(level: Int, selectName: String): Int {
        if (regionNames.size > 0 && normalizeName(selectName) != normalizeName(regionNames[0])) return -1
        when (level) {
            0 -> {
                if (worldRegions.size > 0) {
                    for (index in 0 until worldRegions.size) {
                        if (regionNames.size > 0 &&
                            normalizeName(regionNames[0]) == normalizeName(worldRegions[index].name)
                        ) {
                            return index
                        }
                    }
                }
            }
            1 -> {
                if (provinces.size > 0) {
                    for (index in 0 until provinces.size) {
                        if (regionNames.size >= 2 &&
                            normalizeName(regionNames[1]) == normalizeName(provinces[index].name)
                        ) {
                            return index
                        }
                    }
                }
            }
            2 -> {
                if (cities.size > 0) {
                    for (index in 0 until cities.size) {
                        if (regionNames.size >= 3 &&
                            normalizeName(regionNames[2]) == normalizeName(cities[index].name)
                        ) {
                            return index
                        }
                    }
                }
            }
            3 -> {
                if (districts.size > 0) {
                    for (index in 0 until districts.size) {
                        if (regionNames.size >= 4 &&
                            normalizeName(regionNames[3]) == normalizeName(districts[index].name)
                        ) {
                            return index
                        }
                    }
                }
            }
            4 -> {
                if (counties.size > 0) {
                    for (index in 0 until counties.size) {
                        if (regionNames.size >= 5 &&
                            normalizeName(regionNames[4]) == normalizeName(counties[index].name)
                        ) {
                            return index
                        }
                    }
                }
            }
        }
        return -1
    }

    /**
     * Receives the row position within the current level's list together with that level, 0 to 4,
     * so the caller knows which list the position indexes.
     */
    interface OnRegionSelectListener {
        fun onRegionSelected(position: Int, level: Int)
    }

    /**
     * Null becomes an empty input, and both sides of every match in findSelectedIndex pass through
     * this same conversion before equality is tested.
     */
    private fun normalizeName(value: String?): String {
        return LocaleUtils.toSimplified(value ?: "")
    }
}
