/*
 * Lets the user edit the display settings for one chart type and hands the edited settings back to
 * the caller as JSON. On creation it builds four RecyclerView lists and loads a settings JSON,
 * which is either a per-user saved copy or a bundled asset default when nothing is stored. It
 * parses that JSON and copies each of its four arrays into a position-keyed ArrayMap that feeds
 * one SettingAdapter. Adapter callbacks and the picker dialog change those shared map entries and
 * the parsed settings object in place, then push the maps back to the adapters. Leaving through
 * the back arrow or the Back key rebuilds the lists from the maps, serializes the whole object
 * with Gson and finishes with RESULT_OK.
 */
package com.evlarix.astrolabe.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.SettingAdapter
import com.evlarix.astrolabe.api.parser.AstroSettingParser
import com.evlarix.astrolabe.entity.AstroSettingEntity
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.AssetReader
import com.evlarix.astrolabe.utils.SettingsStore
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.view.pickerView.OptionPickerDialog

/**
 * 星盘详情显示设置
 */
class AstroDetailSettingActivity : BaseActivity() {

    /**
     * Codes passed to showPicker so that its single selection callback knows which field to write:
     * one of the two system choices, or an angle in one of the four lists.
     */
    companion object {
        private const val PICKER_HD_SYSTEM = 0
        private const val PICKER_GW_SYSTEM = 1
        private const val PICKER_ANGLE_MAIN = 2
        private const val PICKER_ANGLE_ASTEROID = 3
        private const val PICKER_ANGLE_POINT = 4
        private const val PICKER_ANGLE_PHASE = 5
    }

    /**
     * Chart type from the "type" Intent extra, 0 when absent. It is part of the preference keys
     * read in loadSettingsData and is matched against the type entries in showTypeTitle.
     */
    private var astroType = 0

    /**
     * Each expanded flag must match the starting visibility of its section, because a header click
     * derives the new visibility from the flag rather than from the view.
     */
    private var mainExpanded = true // 主天体默认展开
    private var asteroidExpanded = false
    private var pointExpanded = false
    private var phaseExpanded = true // 相位默认展开

    /**
     * Parsed settings. The system pickers write ecliptic_system and house_system straight into it,
     * and saveAndFinish replaces its four lists before serializing it.
     */
    private var settings: AstroSettingEntity? = null
    private var mainAdapter: SettingAdapter? = null
    private var asteroidAdapter: SettingAdapter? = null
    private var pointAdapter: SettingAdapter? = null
    private var phaseAdapter: SettingAdapter? = null

    /**
     * Keyed by position in the parsed array, from 0 to n-1. saveAndFinish walks keys 0 until size,
     * so every key in that range must be present. The values are the parsed objects themselves, so
     * edits change them in place.
     */
    private val mainPlanetSettings = ArrayMap<Int, AstroSettingEntity.PlanetSettings>()
    private val otherPlanetSettings = ArrayMap<Int, AstroSettingEntity.PlanetSettings>()
    private val pointSettings = ArrayMap<Int, AstroSettingEntity.PlanetSettings>()
    private val aspectSettings = ArrayMap<Int, AstroSettingEntity.AspectSettings>()

    /**
     * Loaded from string-array resources. A picker index is stored as the numeric setting, and a
     * stored number indexes back into the same array, so the array order defines the codes.
     */
    private var hdSystemNames: Array<String> = emptyArray()
    private var gwSystemNames: Array<String> = emptyArray()
    private var admissibilityNames: Array<String> = emptyArray()

    private var settingsJson: String = ""
    /**
     * Read once when the activity is constructed. Every preference key used here is prefixed with
     * it, so settings are kept per user.
     */
    private val uid: Int = MyApplication.getInstance().userAccountInfo.uid

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(com.netease.nim.uikit.R.color.white)
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()
        // Order matters: initViews creates the adapters, loadSettingsData fills them, and
        // bindListeners attaches callbacks through safe calls that would silently skip any adapter
        // that is still null.
        setContentView(2131492899)
        initViews()
        loadSettingsData()
        bindListeners()
    }

    private fun bindListeners() {
        // The back arrow saves rather than discarding, taking the same path as the hardware Back
        // key.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { saveAndFinish() }
        // Header toggle: the arrow gets one of two image resources depending on the old state,
        // then the flag flips. For example, mainExpanded starts true, so the first click hides
        // llMain and sets the flag to false.
        findViewById<RelativeLayout>(R.id.mainSettingLayout).setOnClickListener {
            findViewById<LinearLayout>(R.id.llMain).visibility = if (mainExpanded) View.GONE else View.VISIBLE
            if (mainExpanded) findViewById<ImageView>(R.id.ivMainArrow).setImageResource(2131231224)
            else findViewById<ImageView>(R.id.ivMainArrow).setImageResource(2131231248)
            mainExpanded = !mainExpanded
        }
        findViewById<RelativeLayout>(R.id.asteroidSettingLayout).setOnClickListener {
            findViewById<LinearLayout>(R.id.llAsteroid).visibility = if (asteroidExpanded) View.GONE else View.VISIBLE
            if (asteroidExpanded) findViewById<ImageView>(R.id.ivAsteroidArrow).setImageResource(2131231224)
            else findViewById<ImageView>(R.id.ivAsteroidArrow).setImageResource(2131231248)
            asteroidExpanded = !asteroidExpanded
        }
        findViewById<RelativeLayout>(R.id.pointSettingLayout).setOnClickListener {
            findViewById<LinearLayout>(R.id.llPoint).visibility = if (pointExpanded) View.GONE else View.VISIBLE
            if (pointExpanded) findViewById<ImageView>(R.id.ivPointArrow).setImageResource(2131231224)
            else findViewById<ImageView>(R.id.ivPointArrow).setImageResource(2131231248)
            pointExpanded = !pointExpanded
        }
        findViewById<RelativeLayout>(R.id.phaseSettingLayout).setOnClickListener {
            findViewById<LinearLayout>(R.id.llPhase).visibility = if (phaseExpanded) View.GONE else View.VISIBLE
            if (phaseExpanded) findViewById<ImageView>(R.id.ivPhaseArrow).setImageResource(2131231224)
            else findViewById<ImageView>(R.id.ivPhaseArrow).setImageResource(2131231248)
            phaseExpanded = !phaseExpanded
        }
        findViewById<TextView>(R.id.tvHdName).setOnClickListener {
            showPicker(hdSystemNames, PICKER_HD_SYSTEM, -1, findViewById<TextView>(R.id.tvHdName).text.toString())
        }
        findViewById<TextView>(R.id.tvGwName).setOnClickListener {
            showPicker(gwSystemNames, PICKER_GW_SYSTEM, -1, findViewById<TextView>(R.id.tvGwName).text.toString())
        }
        // Each list's listener writes into its own map, using the adapter position directly as the
        // map key.
        mainAdapter?.setSettingChangeListener(object : SettingAdapter.SettingChangeListener {
            override fun onVisibilityChanged(position: Int, visible: Int) {
                val entity = mainPlanetSettings[position]
                if (entity != null) {
                    // show is stored as 1 for VISIBLE and 0 for anything else, INVISIBLE included.
                    entity.show = if (visible == View.VISIBLE) 1 else 0
                    mainPlanetSettings.put(position, entity)
                    // The refresh is posted to the RecyclerView, so it runs later on the UI
                    // message queue rather than inside the adapter's own callback.
                    findViewById<RecyclerView>(R.id.listMain).post { mainAdapter!!.setPlanetSettings(mainPlanetSettings) }
                }
            }

            // Only type 1 opens the angle picker; other types are ignored. The current angle
            // string is passed on so the picker can preselect it.
            override fun onAngleChanged(position: Int, type: Int, angle: String) {
                if (type == 1) {
                    showPicker(admissibilityNames, PICKER_ANGLE_MAIN, position, angle)
                }
            }
        })
        // Same pattern for the second planet list, backed by otherPlanetSettings.
        asteroidAdapter?.setSettingChangeListener(object : SettingAdapter.SettingChangeListener {
            override fun onVisibilityChanged(position: Int, visible: Int) {
                val entity = otherPlanetSettings[position]
                if (entity != null) {
                    entity.show = if (visible == View.VISIBLE) 1 else 0
                    otherPlanetSettings.put(position, entity)
                    findViewById<RecyclerView>(R.id.listAsteroid).post { asteroidAdapter!!.setPlanetSettings(otherPlanetSettings) }
                }
            }

            override fun onAngleChanged(position: Int, type: Int, angle: String) {
                if (type == 1) {
                    showPicker(admissibilityNames, PICKER_ANGLE_ASTEROID, position, angle)
                }
            }
        })
        // Imaginary points use the same PlanetSettings type as the planets, so they share
        // setPlanetSettings.
        pointAdapter?.setSettingChangeListener(object : SettingAdapter.SettingChangeListener {
            override fun onVisibilityChanged(position: Int, visible: Int) {
                val entity = pointSettings[position]
                if (entity != null) {
                    entity.show = if (visible == View.VISIBLE) 1 else 0
                    pointSettings.put(position, entity)
                    findViewById<RecyclerView>(R.id.listPoint).post { pointAdapter!!.setPlanetSettings(pointSettings) }
                }
            }

            override fun onAngleChanged(position: Int, type: Int, angle: String) {
                if (type == 1) {
                    showPicker(admissibilityNames, PICKER_ANGLE_POINT, position, angle)
                }
            }
        })
        // Aspects use AspectSettings and setAspectSettings; PICKER_ANGLE_PHASE routes their angle
        // edits back to aspectSettings.
        phaseAdapter?.setSettingChangeListener(object : SettingAdapter.SettingChangeListener {
            override fun onVisibilityChanged(position: Int, visible: Int) {
                val entity = aspectSettings[position]
                if (entity != null) {
                    entity.show = if (visible == View.VISIBLE) 1 else 0
                    aspectSettings.put(position, entity)
                    findViewById<RecyclerView>(R.id.listPhase).post { phaseAdapter!!.setAspectSettings(aspectSettings) }
                }
            }

            override fun onAngleChanged(position: Int, type: Int, angle: String) {
                if (type == 1) {
                    showPicker(admissibilityNames, PICKER_ANGLE_PHASE, position, angle)
                }
            }
        })
    }

    /**
     * Copies each non-null array into its map with the index as key; for example, ten main planets
     * give keys 0 to 9. A null array leaves that map empty, yet the adapter still receives it.
     * Maps are not cleared first, so a second call would overwrite keys 0 to n-1 and keep any
     * higher keys.
     */
    private fun fillSettings(settings: AstroSettingEntity) {
        settings.main_planet_setting?.let {
            for (i in it.indices) {
                mainPlanetSettings.put(i, it[i])
            }
        }
        mainAdapter?.setPlanetSettings(mainPlanetSettings)
        settings.other_planet_setting?.let {
            for (i in it.indices) {
                otherPlanetSettings.put(i, it[i])
            }
        }
        asteroidAdapter?.setPlanetSettings(otherPlanetSettings)
        settings.imaginary_point_setting?.let {
            for (i in it.indices) {
                pointSettings.put(i, it[i])
            }
        }
        pointAdapter?.setPlanetSettings(pointSettings)
        settings.aspect_setting?.let {
            for (i in it.indices) {
                aspectSettings.put(i, it[i])
            }
        }
        phaseAdapter?.setAspectSettings(aspectSettings)
    }

    /**
     * Each list gets its own vertical layout manager and its own SettingAdapter; the adapter
     * fields stay null until these methods run.
     */
    private fun initAsteroidList() {
        val mgr = LinearLayoutManager(this)
        mgr.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.listAsteroid).layoutManager = mgr
        asteroidAdapter = SettingAdapter(this)
        findViewById<RecyclerView>(R.id.listAsteroid).adapter = asteroidAdapter
    }

    private fun initMainList() {
        val mgr = LinearLayoutManager(this)
        mgr.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.listMain).layoutManager = mgr
        mainAdapter = SettingAdapter(this)
        findViewById<RecyclerView>(R.id.listMain).adapter = mainAdapter
    }

    private fun initPhaseList() {
        val mgr = LinearLayoutManager(this)
        mgr.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.listPhase).layoutManager = mgr
        phaseAdapter = SettingAdapter(this)
        findViewById<RecyclerView>(R.id.listPhase).adapter = phaseAdapter
    }

    private fun initPointList() {
        val mgr = LinearLayoutManager(this)
        mgr.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.listPoint).layoutManager = mgr
        pointAdapter = SettingAdapter(this)
        findViewById<RecyclerView>(R.id.listPoint).adapter = pointAdapter
    }

    private fun initViews() {
        // Read before the lists are built, because loadSettingsData needs it for the title and the
        // preference keys.
        astroType = intent.getIntExtra("type", 0)
        initMainList()
        initAsteroidList()
        initPointList()
        initPhaseList()
    }

    private fun loadSettingsData() {
        showTypeTitle(astroType)
        hdSystemNames = resources.getStringArray(R.array.hdSystem)
        gwSystemNames = resources.getStringArray(R.array.gwSystem)
        admissibilityNames = resources.getStringArray(R.array.admissibility)

        // The mode flag chooses both the key family and the asset fallback. For example, uid 42
        // with the flag true and type 1 reads "42_astro_xd_1"; if that value is empty,
        // astro_modern_settings.json is used instead.
        settingsJson = if (SettingsStore.getBooleanPrefTrue(uid.toString() + "_isShowModern")) {
            if (TextUtils.isEmpty(SettingsStore.getStringPref(uid.toString() + "_astro_xd_$astroType"))) {
                AssetReader.readAssetAsString(this, "astro_modern_settings.json")
            } else {
                SettingsStore.getStringPref(uid.toString() + "_astro_xd_$astroType")
            }
        } else {
            if (TextUtils.isEmpty(SettingsStore.getStringPref(uid.toString() + "_astro_gd_$astroType"))) {
                AssetReader.readAssetAsString(this, "astro_ancient_settings.json")
            } else {
                SettingsStore.getStringPref(uid.toString() + "_astro_gd_$astroType")
            }
        }
        // The parse must yield a non-null object, since fillSettings is called with settings!!
        // below.
        settings = AstroSettingParser.parse(settingsJson)
        settings?.let {
            // ecliptic_system and house_system are used as array indices, so they must lie within
            // the resource arrays or the lookup throws.
            findViewById<TextView>(R.id.tvHdName).text = hdSystemNames[it.ecliptic_system]
            findViewById<TextView>(R.id.tvGwName).text = gwSystemNames[it.house_system]
        }
        fillSettings(settings!!)
    }

    /**
     * Rebuilds plain lists in key order from 0 until size, which relies on the contiguous keys
     * that fillSettings created; a missing key would fail on !!.
     */
    private fun saveAndFinish() {
        val mainList = ArrayList<AstroSettingEntity.PlanetSettings>()
        val asteroidList = ArrayList<AstroSettingEntity.PlanetSettings>()
        val pointList = ArrayList<AstroSettingEntity.PlanetSettings>()
        val aspectList = ArrayList<AstroSettingEntity.AspectSettings>()
        for (i in 0 until mainPlanetSettings.size) {
            mainList.add(mainPlanetSettings[i]!!)
        }
        settings?.main_planet_setting = mainList
        for (i in 0 until otherPlanetSettings.size) {
            asteroidList.add(otherPlanetSettings[i]!!)
        }
        settings?.other_planet_setting = asteroidList
        for (i in 0 until pointSettings.size) {
            pointList.add(pointSettings[i]!!)
        }
        settings?.imaginary_point_setting = pointList
        for (i in 0 until aspectSettings.size) {
            aspectList.add(aspectSettings[i]!!)
        }
        settings?.aspect_setting = aspectList
        // Nothing is written to SettingsStore here; the edited JSON leaves only through the "json"
        // extra of the result Intent.
        val json = Gson().toJson(settings)
        val intent = Intent().apply {
            putExtra("json", json)
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Uses the first entry whose type string parses to the given type. If the asset is empty,
     * fails to parse or has no match, the title is left unchanged.
     */
    private fun showTypeTitle(type: Int) {
        val json = AssetReader.readAssetAsString(this, "astro_type_settings.json")
        if (!TextUtils.isEmpty(json)) {
            val data = AppUtils.parseAstroTypes(json)
            if (data != null) {
                for (i in data.indices) {
                    if (type == data[i].type.toInt()) {
                        // The name goes through LocaleUtils.convertChinese, then one of two suffix
                        // strings is chosen by the same mode flag that loadSettingsData uses.
                        findViewById<TextView>(R.id.tvTitle).text = if (SettingsStore.getBooleanPrefTrue(uid.toString() + "_isShowModern")) {
                            LocaleUtils.convertChinese(data[i].name) + " · " + resources.getString(2131821124)
                        } else {
                            LocaleUtils.convertChinese(data[i].name) + " · " + resources.getString(2131820703)
                        }
                        return
                    }
                }
            }
        }
    }

    /**
     * Back saves and finishes, and the event still reaches the superclass handler afterwards;
     * other keys pass straight through.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndFinish()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Creates one dialog per call. fromType decides which field the selection writes, and position
     * is -1 for the system pickers because they index no list.
     */
    private fun showPicker(options: Array<String>, fromType: Int, position: Int, currentVal: String) {
        val dialog = OptionPickerDialog(this)
        dialog.show()
        dialog.setOnOptionSelectedListener(object : OptionPickerDialog.OnOptionSelectedListener {
            override fun onOptionSelected(view: View?, index: Int, `val`: String?): Boolean {
                when (fromType) {
                    PICKER_HD_SYSTEM -> {
                        findViewById<TextView>(R.id.tvHdName).text = `val`
                        // The picked index, not the label, is stored, matching how
                        // loadSettingsData maps the number back to a label.
                        settings!!.ecliptic_system = index
                    }
                    PICKER_GW_SYSTEM -> {
                        findViewById<TextView>(R.id.tvGwName).text = `val`
                        settings!!.house_system = index
                    }
                    PICKER_ANGLE_MAIN -> {
                        val entity = mainPlanetSettings[position]!!
                        // Option labels must parse as floats: "6" becomes 6.0, while a non-numeric
                        // label throws NumberFormatException.
                        entity.angle = `val`!!.toFloat()
                        mainPlanetSettings.put(position, entity)
                        // Unlike the visibility callbacks, this refresh runs immediately instead
                        // of being posted.
                        mainAdapter!!.setPlanetSettings(mainPlanetSettings)
                    }
                    PICKER_ANGLE_ASTEROID -> {
                        val entity = otherPlanetSettings[position]!!
                        entity.angle = `val`!!.toFloat()
                        otherPlanetSettings.put(position, entity)
                        asteroidAdapter!!.setPlanetSettings(otherPlanetSettings)
                    }
                    PICKER_ANGLE_POINT -> {
                        val entity = pointSettings[position]!!
                        entity.angle = `val`!!.toFloat()
                        pointSettings.put(position, entity)
                        pointAdapter!!.setPlanetSettings(pointSettings)
                    }
                    PICKER_ANGLE_PHASE -> {
                        val entity = aspectSettings[position]!!
                        entity.angle = `val`!!.toFloat()
                        aspectSettings.put(position, entity)
                        phaseAdapter!!.setAspectSettings(aspectSettings)
                    }
                }
                return false
            }
        })
        // Options and the preselected value are set after show(); currentVal is the label
        // currently shown on screen or passed from the adapter row.
        dialog.setOptions(options)
        dialog.setSelectedValue(currentVal)
    }
}
