/*
 * Lets the user drill down a region tree, from country to province, city, district and county, and
 * sends the chosen path and its coordinates back to the caller. The tree is parsed from stored
 * JSON or a bundled asset into regionList. One RegionPickerAdapter shows one level at a time, and
 * its select callback records the choice, extends a space-separated breadcrumb and swaps in the
 * children. When an entry has no children, or a county is picked, the breadcrumb and that entry's
 * lng and lat are returned as the activity result. The back button walks up using the level field
 * and per-level maps of earlier choices.
 */
package com.evlarix.astrolabe.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.RegionPickerAdapter
import com.evlarix.astrolabe.api.parser.WorldRegionParser
import com.evlarix.astrolabe.entity.WorldRegionEntity
import com.evlarix.astrolabe.utils.AssetReader
import com.evlarix.astrolabe.utils.SettingsStore
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import org.json.JSONException

class RegionActivity : BaseActivity() {
    /**
     * The single adapter for every level; each setter replaces whatever list it showed before.
     */
    private var regionAdapter: RegionPickerAdapter? = null
    private var country: WorldRegionEntity? = null
    private var province: WorldRegionEntity.ProvinceEntity? = null
    private var city: WorldRegionEntity.ProvinceEntity.CityEntity? = null
    private var district: WorldRegionEntity.ProvinceEntity.CityEntity.DistrictEntity? = null
    private var county: WorldRegionEntity.ProvinceEntity.CityEntity.DistrictEntity.CountyEntity? =
        null
    /**
     * Top-level countries; stays empty if neither source parses.
     */
    private var regionList: ArrayList<WorldRegionEntity> = ArrayList()
    private var breadcrumb: String = ""
    private var longitude: String = ""
    private var latitude: String = ""
    private var selectedName: String = ""
    /**
     * Level of the entry last chosen, 0 for country through 4 for county; -1 means the top list is
     * showing and nothing is chosen yet.
     */
    private var level = -1
    /**
     * Words of the incoming name split on single spaces; stays empty when the name has no space.
     */
    private var nameParts: ArrayList<String> = ArrayList()

    /**
     * Breadcrumb text as it stood right after choosing at levels 0 to 3, keyed by level, so back
     * can restore it.
     */
    private var titles: HashMap<Int, String?> = HashMap()
    /**
     * Each of these maps is only written at the key of its own level, so it keeps just the latest
     * choice at that level.
     */
    private var countryMap: HashMap<Int, WorldRegionEntity?> = HashMap()

    private var provinceMap: HashMap<Int, WorldRegionEntity.ProvinceEntity?> = HashMap()

    private var cityMap: HashMap<Int, WorldRegionEntity.ProvinceEntity.CityEntity?> = HashMap()

    private var districtMap: HashMap<Int, WorldRegionEntity.ProvinceEntity.CityEntity.DistrictEntity?> =
        HashMap()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(2131099692)
            .keyboardEnable(false)
            .init()
        setContentView(2131492960)

        // initViews must run first because it creates the adapter; loadRegions and setupListeners
        // reach it through safe calls that would otherwise do nothing.
        initViews()
        loadRegions()
        setupListeners()
    }

    private fun initViews() {
        val title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tvTitle).text = title
        selectedName = "${intent.getStringExtra("name")}"
        // The current selection is shown only when a name was passed in.
        if (!TextUtils.isEmpty(selectedName)) {
            findViewById<TextView>(R.id.tvSelectedRegion).visibility = android.view.View.VISIBLE
            findViewById<TextView>(R.id.tvRegionName).visibility = android.view.View.VISIBLE
            findViewById<TextView>(R.id.tvRegionName).text =
                LocaleUtils.convertByPreference(selectedName)
        }
        if (!TextUtils.isEmpty(selectedName) && selectedName.contains(" ")) {
            // For "A B C" this gives [A, B, C], which is handed to the adapter before every
            // top-level list.
            nameParts = selectedName.split(" ") as ArrayList<String>
        }

        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.listRegion).layoutManager = layoutManager

        regionAdapter = RegionPickerAdapter()

        findViewById<RecyclerView>(R.id.listRegion).adapter = regionAdapter
    }

    private fun loadRegions() {
        // Stored JSON takes priority; the bundled asset is only read when nothing is stored.
        val regionJson = SettingsStore.getRegionJson()
        if (!TextUtils.isEmpty(regionJson)) {
            regionList = WorldRegionParser.parseRegions(regionJson)
            regionAdapter?.setRegionNames(nameParts)
            regionAdapter?.setWorldRegions(regionList)
        } else {
            // An empty URI value is saved before falling back to the asset.
            SettingsStore.saveRegionUri("")

            try {
                // If the asset fails to parse, regionList keeps its empty initial value and the
                // adapter is never fed.
                regionList = WorldRegionParser.parseRegions(AssetReader.readAssetAsString(applicationContext, "region.json"))
                regionAdapter?.setRegionNames(nameParts)
                regionAdapter?.setWorldRegions(regionList)
            } catch (e: JSONException) {
                // 解析失败时保持空列表
            }

        }

    }

    private fun setupListeners() {

        regionAdapter?.setOnRegionSelectListener(object :
            RegionPickerAdapter.OnRegionSelectListener {
            // The adapter reports the tapped position and the level of the list it was showing, so
            // index is a position within the current list at that level.
            override fun onRegionSelected(index: Int, level: Int) {
                // 根据层级处理不同的逻辑
                setLevel(index, level)
                // Each branch records the choice, updates the breadcrumb, and then either shows
                // the children or ends with that entry's coordinates.
                when (level) {
                    0 -> {
                        // 国家层级
                        findViewById<TextView>(R.id.tvSelectedRegion).visibility =
                            android.view.View.VISIBLE
                        findViewById<TextView>(R.id.tvRegionName).visibility =
                            android.view.View.VISIBLE
                        country = regionList[index]
                        // The breadcrumb is assigned rather than appended, so choosing a country
                        // always starts a fresh path, e.g. "A ".
                        breadcrumb = LocaleUtils.convertByPreference(country!!.name) + " "
                        countryMap[0] = country
                        titles[0] = breadcrumb
                        findViewById<TextView>(R.id.tvRegionName).text = breadcrumb

                        // 获取省级列表

                        if (country?.provinceEntityList != null) {
                            // Back is only revealed once there is a lower list to return from; a
                            // country without provinces finishes at once.
                            findViewById<ImageView>(R.id.ivBack).visibility =
                                android.view.View.VISIBLE
                            country?.provinceEntityList?.let { regionAdapter?.setProvinces(it) }
                        } else {
                            longitude = "${country?.lng}"
                            latitude = "${country?.lat}"

                            returnResult()

                        }

                    }

                    1 -> {
                        // 省级层级
                        province = country!!.provinceEntityList?.get(index)
                        // The name is appended with a trailing space, so "A " becomes "A B ". This
                        // relies on breadcrumb matching the shown title after a back step.
                        breadcrumb += province?.let { LocaleUtils.convertByPreference("${it.name} ") }
                        provinceMap[1] = province
                        titles[1] = breadcrumb
                        findViewById<TextView>(R.id.tvRegionName).text = breadcrumb

                        // 获取市级列表
                        if (province?.cityEntityList != null) {
                            // The child list replaces the province list in the same adapter; the
                            // provinces stay reachable through provinceMap[1].
                            province?.cityEntityList?.let { regionAdapter?.setCities(it) }
                        } else {

                            longitude = "${province?.lng}"
                            latitude = "${province?.lat}"
                            returnResult()

                        }

                    }

                    2 -> {
                        // 城市层级
                        city = province!!.cityEntityList?.get(index)
                        breadcrumb += city?.let { LocaleUtils.convertByPreference("${it.name} ") }
                        cityMap[2] = city
                        titles[2] = breadcrumb
                        findViewById<TextView>(R.id.tvRegionName).text = breadcrumb

                        // A null list ends the picker here, but an empty non-null list is still
                        // shown and the user stays on it.
                        if (city?.districtEntityList != null) {
                            city?.districtEntityList?.let { regionAdapter?.setDistricts(it) }
                        } else {
                            longitude = "${city?.lng}"
                            latitude = "${city?.lat}"
                            returnResult()  // 没有下级，直接结束
                        }

                    }

                    3 -> {
                        // 区级层级
                        district = city!!.districtEntityList?.get(index)
                        breadcrumb += district?.let { LocaleUtils.convertByPreference("${it.name} ") }
                        districtMap[3] = district
                        titles[3] = breadcrumb
                        findViewById<TextView>(R.id.tvRegionName).text = breadcrumb

                        if (district?.countyEntityList != null) {
                            district?.countyEntityList?.let { regionAdapter?.setCounties(it) }
                        } else {
                            longitude = "${district?.lng}"
                            latitude = "${district?.lat}"
                            returnResult()  // 没有下级，直接结束
                        }
                    }

                    4 -> {
                        // Counties have no lower level, so this branch always ends the picker, and
                        // nothing is saved in the maps for level 4.
                        county = district!!.countyEntityList?.get(index)
                        breadcrumb += county?.let { LocaleUtils.convertByPreference("${it.name} ") }
                        findViewById<TextView>(R.id.tvRegionName).text = breadcrumb

                        longitude = "${county?.lng}"
                        latitude = "${county?.lat}"
                        returnResult()
                    }
                }
            }
        })
        // level names the entry whose children are listed. Each branch steps level down by one,
        // restores the parent choice from its map and shows the list that was on screen before.
        // For example, at level 2 the district list is replaced by the cities of provinceMap[1].
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {

            when (level) {
                4 -> {
                    level = 3
                    district = districtMap[3]

                    findViewById<TextView>(R.id.tvRegionName).text =
                        titles[3]?.let { LocaleUtils.convertByPreference(it) }
                    // 获取县级列表
                    district?.countyEntityList?.let { regionAdapter?.setCounties(it) }


                }


                3 -> {
                    level = 2
                    city = cityMap[2]

                    findViewById<TextView>(R.id.tvRegionName).text =
                        titles[2]?.let { LocaleUtils.convertByPreference(it) }

                    // 获取区级列表
                    city?.districtEntityList?.let { regionAdapter?.setDistricts(it) }

                }

                2 -> {
                    level = 1
                    province = provinceMap[1]

                    findViewById<TextView>(R.id.tvRegionName).text =
                        titles[1]?.let { LocaleUtils.convertByPreference(it) }

                    // 获取市级列表
                    province?.cityEntityList?.let { regionAdapter?.setCities(it) }
                }

                // Back from the city list shows the provinces again, and titles[0] brings the text
                // back to just the country.
                1 -> {
                    level = 0
                    country = countryMap[0]

                    findViewById<TextView>(R.id.tvRegionName).text =
                        titles[0]?.let { LocaleUtils.convertByPreference(it) }

                    // 获取省级列表
                    if (country?.provinceEntityList != null) {
                        findViewById<ImageView>(R.id.ivBack).visibility =
                            android.view.View.VISIBLE
                        country?.provinceEntityList?.let { regionAdapter?.setProvinces(it) }

                    }
                }

                // Back from the province list clears the level and restores the start state built
                // in initViews, with the name parts set before the top list as in loadRegions.
                0 -> {
                    level = -1
                    findViewById<ImageView>(R.id.ivBack).visibility = android.view.View.GONE
                    findViewById<TextView>(R.id.tvSelectedRegion).visibility =
                        if (selectedName.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
                    findViewById<TextView>(R.id.tvRegionName).visibility =
                        if (selectedName.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
                    findViewById<TextView>(R.id.tvRegionName).text =
                        if (selectedName.isEmpty()) "" else LocaleUtils.convertByPreference(
                            selectedName
                        )

                    // 返回到原始列表
                    regionAdapter?.setRegionNames(nameParts)
                    regionAdapter?.setWorldRegions(regionList)
                }
            }

            // This resyncs breadcrumb with the shown text so the next selection appends to the
            // restored path. When level is -1 no branch runs, and this only rereads the current
            // text.
            breadcrumb = findViewById<TextView>(R.id.tvRegionName).text.toString()

        }

        // Tapping the container closes without calling setResult, so the caller gets the default
        // canceled result.
        findViewById<FrameLayout>(R.id.container)?.setOnClickListener { finish() }
    }

    /**
     * Only the level is kept; index is not used.
     */
    private fun setLevel(index: Int, level: Int) {
        this.level = level
    }

    /**
     * lng and lat are set from the chosen entry just before each call, as strings; name carries
     * the breadcrumb with its trailing space.
     */
    private fun returnResult() {
        val intent = Intent()
        intent.putExtra("name", breadcrumb)
        intent.putExtra("lng", longitude)
        intent.putExtra("lat", latitude)
        setResult(RESULT_OK, intent)
        finish()

    }
}
