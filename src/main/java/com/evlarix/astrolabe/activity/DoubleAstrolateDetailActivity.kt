/*
 * Shows a two-person astrology chart screen. It takes a pair of profiles from the intent, fetches
 * the list of chart types from the server and turns the visible ones into tabs. Each tab selection
 * requests chart data and, for type 2, a compatibility analysis. The responses flow into
 * bindAstroEntity and bindAnalysis, which draw the AstrolabeView and either fill the aspect list
 * or host an interpretation fragment. Chart settings are JSON kept in SettingsStore under keys
 * built from the user id, the modern/ancient flag and the chart type, and they are reloaded before
 * every refresh. Popups and child screens change the style, time step and profiles, and their
 * results come back through onActivityResult, which re-runs bindAstroType.
 */
package com.evlarix.astrolabe.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.AstroAnalysisResponse
import com.evlarix.astrolabe.api.AstroList
import com.evlarix.astrolabe.api.AstroResult
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.api.parser.AstroSettingParser
import com.evlarix.astrolabe.entity.AstroEntity
import com.evlarix.astrolabe.entity.AstroRequestData
import com.evlarix.astrolabe.entity.AstroSettingEntity
import com.evlarix.astrolabe.entity.InformationListEntity
import com.evlarix.astrolabe.fragment.AstroPushDetailFragment
import com.evlarix.astrolabe.fragment.AstroUnscrambleFragment
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.AssetReader
import com.evlarix.astrolabe.utils.SettingsStore
import com.evlarix.astrolabe.v2.AstroTypeAdapter
import com.evlarix.astrolabe.adapter.DoubleAstroAdapter
import com.evlarix.astrolabe.view.AstrolabeView
import com.evlarix.astrolabe.view.pickerView.DatePickerDialog

import org.jetbrains.anko.startActivityForResult

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import com.evlarix.astrolabe.utils.locale.LocaleUtils

/**
 * All screen state lives in mutable fields. Many handlers dereference firstInfo, secondInfo and
 * currentAstroType with !!, so those handlers assume two profiles were delivered and the type list
 * has loaded.
 */
class DoubleAstrolateDetailActivity : BaseFragmentActivity() {

    // === Astro type info ===
    private var astroTypeList = ArrayList<AstroList.AstroType2>()
    /**
     * Backing list for the visible tabs. populateTabs clears and refills it and points
     * astroTypeList at it, so a tab position and a list index refer to the same type.
     */
    private val tabTypeList = ArrayList<AstroList.AstroType2>()
    /**
     * Parsed form of settingJson. loadAstroSettings and onActivityResult rebuild it,
     * refreshAstroSettings overwrites its astro_type, and the chart requests serialize it with
     * Gson.
     */
    private var astroSetting: AstroSettingEntity? = null
    /**
     * Read once when the activity is constructed. It prefixes every SettingsStore key used here,
     * so display flags and chart settings are stored per account.
     */
    private var userId = MyApplication.getInstance().userAccountInfo.uid


    // === Other info ===
    private var astroEntity: AstroEntity? = null
    /**
     * A non-empty value does four things: bindAstroEntity uses AstroPushDetailFragment, askLayout
     * is hidden, bindAstroType keeps the intent time instead of resetting to now, and
     * loadAstroTypes sends withHouse 1.
     */
    private var pushType = ""
    /**
     * Rebuilt on every tap of askLayout from whichever of the two profiles are non-null, so it
     * holds zero, one or two entries.
     */
    private var sharedInfoList: ArrayList<InformationListEntity>? = null
    /**
     * Copy of currentAstroType.astroType, set in bindAstroType and passed to the params screen as
     * astro_type.
     */
    private var astroType = 0

    // === Info ===
    private var infoList: ArrayList<InformationListEntity>? = null
    /**
     * Profile on the A side. It is used as the main_* fields in combined requests and on the left
     * of the analysis when sideIndex is 1.
     */
    private var firstInfo: InformationListEntity? = null
    /**
     * Profile on the B side. It is used as the sec_* fields in combined requests and on the left
     * of the analysis when sideIndex is not 1.
     */
    private var secondInfo: InformationListEntity? = null

    // === Adapters ===
    private var analysisAdapter: DoubleAstroAdapter? = null
    /**
     * Recreated each time the type popup opens, so its listener is attached again on every open.
     */
    private var typeAdapter: AstroTypeAdapter? = null

    // === UI ===
    private var typePopup: PopupWindow? = null
    /**
     * Tracks the ivArrow direction for the type popup. The popup's dismiss listener resets it to
     * false.
     */
    private var arrowExpanded = false
    private var currentAstroType: AstroList.AstroType2? = null
    private var tabSwitched = false

    // === Interval/time selection ===
    // 1 hour, 2 day, 3 week, 4 month, 5 year
    private var intervalMode = 1
    /**
     * Time text from the "time" extra, or the current time when bindAstroType runs without
     * pushType. Dashes are turned into dots before it is shown in tvTime.
     */
    private var timeValue = ""
    /**
     * tvTime is always written with this pattern, and shiftTime and showDatePicker parse it back
     * with the same pattern, so any text written into tvTime must match it.
     */
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm")

    // === Interval radio buttons ===
    private var radioHour: RadioButton? = null
    /**
     * The five radio fields point at buttons of the most recent interval popup, so that
     * updateIntervalRadios can restyle them. They stay null until that popup has opened once.
     */
    private var radioDay: RadioButton? = null
    private var radioWeek: RadioButton? = null
    private var radioMonth: RadioButton? = null
    private var radioYear: RadioButton? = null

    // === Popup state ===
    private var personInfoShown = false

    // === Request tag ===
    private var requestTag = "double_astrolate_detail"

    // === API IDs ===
    private var pefectIds = ""
    /**
     * Comma-joined names of the two profiles, e.g. "Ann,Bo". It is rebuilt when either profile is
     * edited.
     */
    private var pefectNames = ""
    /**
     * Path of the last PNG written by the save button.
     */
    private var shareImagePath = ""
    private var pefectId = ""

    // === Tab index ===
    private var selectedTypeIndex = -1

    // === Setting ===
    private var settingJson = ""

    /**
     * Configures the status bar, inflates the layout, then runs readIntentExtras, initData and
     * bindClickListeners in that order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(com.netease.nim.uikit.R.color.white)
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()
        // The layout must be set before readIntentExtras, because that method already looks up the
        // RecyclerView.
        setContentView(R.layout.double_astrolabe_detail_activity)

        // Must precede initData, which needs infoList, and loadAstroTypes inside it, which reads
        // pushType to choose withHouse.
        readIntentExtras()
        initData()
        bindClickListeners()
    }

    /**
     * Handles a new launch of an existing instance: it takes a new profile pair and reloads
     * everything through initData.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A non-empty caller tag is prepended with "...". A tag "home" gives
        // "home...double_astrolate_detail", and each new intent adds another prefix in front.
        val callerTag = intent?.getStringExtra("r")
        if (callerTag != null && callerTag.length > 0) {
            requestTag = "$callerTag...$requestTag"
        }

        intent?.let {
            // The intent must carry an informationList ArrayList; a missing extra makes the
            // non-null cast throw.
            val list = it.getSerializableExtra("informationList") as ArrayList<InformationListEntity>
            infoList = list
        }
        // Re-runs the whole setup, so the type list is fetched again and the tabs are rebuilt,
        // which reselects the first tab.
        initData()
    }

    // === Intent extras ===
    private fun readIntentExtras() {
        // The caller tag is prepended here the same way as in onNewIntent, so requests can carry
        // where the screen was opened from.
        if (intent.hasExtra("r")) {
            val r = intent.getStringExtra("r")!!
            if (r.length > 0) {
                requestTag = "$r...$requestTag"
            }
        }
        if (intent.hasExtra("time")) {
            timeValue = intent.getStringExtra("time").toString()
        }
        if (intent.hasExtra("pushType")) {
            pushType = intent.getStringExtra("pushType").toString()
        }
        // Same precondition as in onNewIntent: without the informationList extra the cast throws
        // during onCreate.
        val list = intent.getSerializableExtra("informationList") as ArrayList<InformationListEntity>
        infoList = list
        // The aspect list is created empty here. bindAnalysis fills analysisAdapter later, only
        // for chart type 2.
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        analysisAdapter = DoubleAstroAdapter(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager = linearLayoutManager
        recyclerView?.adapter = analysisAdapter
    }

    // === Init data ===
    private fun initData() {
        // Only a list of exactly two entries sets the pair, the title and the id/name strings. Any
        // other size leaves the earlier values as they were.
        val list = infoList
        if (list != null) {
            val size = list.size
            if (size == 2) {
                firstInfo = list.get(0)
                secondInfo = list.get(1)
                val tvName = findViewById<TextView>(R.id.tvName)
                val first = list.get(0)
                tvName.text = LocaleUtils.convertByPreference(first.name + "&" + list.get(1).name)
                // Comma-joined profile ids; ids 12 and 34 give "12,34". This is passed to the
                // library screen as "id".
                pefectIds = first.pefect_id.toString() + "," + list.get(1).pefect_id.toString()
                pefectNames = first.name + "," + list.get(1).name
            }
        }
        // Asynchronous. The tabs, and with them the first chart request, appear only after the
        // server answers.
        loadAstroTypes()

        val prefix = userId.toString()
        val modernKey = "${prefix}_isShowModern"
        // The tvFaction label follows the _isShowModern flag. This is the same key that
        // loadAstroSettings and saveAstroSettings use to pick the xd or gd settings key.
        if (SettingsStore.getBooleanPrefTrue(modernKey)) {
            val tvName = findViewById<TextView>(R.id.tvFaction)
            tvName.text = getResources().getString(R.string.ali)

        } else {
            val tvName = findViewById<TextView>(R.id.tvFaction)
            tvName.text = getResources().getString(R.string.gudai)
        }
    }

    // === Bind click listeners ===
    private fun bindClickListeners() {
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }

        // Tapping the name row opens the popup with both profiles and their edit buttons.
        findViewById<View>(R.id.tvName).setOnClickListener {
            showPersonInfoPopup()
        }

        findViewById<View>(R.id.llArrow).setOnClickListener {
            toggleTypePopup()
        }

        // Opens the library screen with request code 1. onActivityResult acts only on codes 2, 3
        // and 4.
        findViewById<View>(R.id.tvAstroLibrary).setOnClickListener {
            val intent = Intent(this, AstrolateLibraryActivity::class.java)
            intent.putExtra("r", requestTag)
            intent.putExtra("id", pefectIds)
            intent.putExtra("type", "double")
            startActivityForResult(intent, 1)
        }

        findViewById<View>(R.id.tvSave).setOnClickListener {
            // The PNG goes into a fixed subfolder of the app-specific external files directory.
            // The file name is the current time in milliseconds, so successive saves do not
            // overwrite each other.
            val astroDir = File(this.getExternalFilesDir(null).toString() + "/星盘图")
            val fileName = System.currentTimeMillis().toString() + ".png"
            if (!astroDir.exists()) {
                astroDir.mkdirs()
            }
            try {
                val out = FileOutputStream(astroDir.getPath() + "/" + fileName)
                val view = findViewById<View>(R.id.astroView) as AstrolabeView
                // Only a non-null capture is written and copied to the gallery. Any exception from
                // the stream or the capture is caught and dropped without a message.
                val bitmap = AppUtils.captureView(this, view)
                if (bitmap != null) {
                    // PNG is lossless, so Android ignores the quality argument for this format.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.close()
                    AppUtils.saveImageToGallery(File(astroDir.getPath() + "/" + fileName))
                    shareImagePath = astroDir.toString() + "/" + fileName
                }
            } catch (e: Exception) {
            }
        }

        findViewById<View>(R.id.tvParams).setOnClickListener {
            val intent = Intent(this, AstrolabeParamsActivity::class.java)
            intent.putExtra("type", "double")
            intent.putExtra("astro_type", astroType)
            // Needs currentAstroType, which is set only after the type list has loaded, because of
            // the !!.
            val planetMode = currentAstroType!!.planetMode
            intent.putExtra("return_planet", planetMode)
            intent.putExtra("astroEntity", astroEntity)
            startActivity(intent)
        }

        // Sends the current time text, the chart type and the available profiles to the astrologer
        // screen.
        findViewById<View>(R.id.askLayout).setOnClickListener {
            sharedInfoList = ArrayList<InformationListEntity>()
            val first = firstInfo
            if (first != null) {
                sharedInfoList!!.add(first)
            }
            val second = secondInfo
            if (second != null) {
                sharedInfoList!!.add(second)
            }
            val intent = Intent(this, AstrologerSolutionActivity::class.java)
            intent.putExtra("r", requestTag)
            intent.putExtra("linkDate", findViewById<TextView>(R.id.tvTime).text.toString())
            intent.putExtra("type", "double")
            val currentType = currentAstroType
            if (currentType != null) {
                intent.putExtra("astroType", currentType.astroType)
            }
            intent.putExtra("astroInfoList", sharedInfoList)
            startActivity(intent)
        }

        // Flips the modern/ancient flag, swaps the label, reloads the settings JSON for the new
        // family and redraws the current chart with it.
        findViewById<View>(R.id.tvFaction).setOnClickListener {
            val key = "${userId}_isShowModern"
            if (SettingsStore.getBooleanPrefTrue(key)) {
                SettingsStore.saveFlagPref(key, false)
                var tvName = findViewById<TextView>(R.id.tvFaction)
                tvName.text = getResources().getString(R.string.gudai)

            } else {
                SettingsStore.saveFlagPref(key, true)
                var tvName = findViewById<TextView>(R.id.tvFaction)
                tvName.text = getResources().getString(R.string.ali)
            }
            // Must run before refreshAstroSettings, which writes into astroSetting and expects it
            // to be non-null.
            loadAstroSettings()
            currentAstroType?.let { refreshAstroSettings(it) }
        }

        findViewById<View>(R.id.ivSetting).setOnClickListener { showSettingPopup() }

        // Direction 0 steps the time back one interval, and any other value steps it forward.
        findViewById<View>(R.id.ivLeft).setOnClickListener { shiftTime(0) }
        findViewById<View>(R.id.ivRight).setOnClickListener { shiftTime(1) }

        findViewById<View>(R.id.tvInterval).setOnClickListener { showIntervalPopup() }

        findViewById<View>(R.id.rlTime).setOnClickListener { showDatePicker() }

        // A tab selection is the main entry point for loading a chart. It fires both for user taps
        // and when populateTabs adds or selects the first tab.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    // The tab position indexes astroTypeList, which populateTabs points at
                    // tabTypeList. Tabs and list entries are added together, so the positions line
                    // up.
                    selectedTypeIndex = tab.position
                    currentAstroType = astroTypeList.get(selectedTypeIndex)
                    // After a 100 ms delay, binds the type (which requests the chart) and requests
                    // the analysis. requestAnalysis runs for every type, but bindAnalysis ignores
                    // the result unless astroType is 2.
                    val handler = Handler()
                    handler.postDelayed({
                        currentAstroType?.let { bindAstroType(it) }
                        requestAnalysis(currentAstroType!!)
                    }, 100L)
                    tabSwitched = true
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    // === Toggle type popup ===
    private fun toggleTypePopup() {
        // Flips the arrow icon. A new popup is then built on every call, so a second tap opens
        // another popup instead of closing the first.
        if (!arrowExpanded) {
            arrowExpanded = true
            findViewById<ImageView>(R.id.ivArrow).setImageResource(R.drawable.arrowsup)
        } else {
            arrowExpanded = false
            findViewById<ImageView>(R.id.ivArrow).setImageResource(R.drawable.arrowdoqn)
        }
        val popupView = View.inflate(this, R.layout.astro_type_popup, null as ViewGroup?)
        typePopup = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val popup = typePopup!!
        popup.setTouchable(true)
        popup.setFocusable(true)
        popup.showAsDropDown(findViewById<LinearLayout>(R.id.rl))
        // The popup layout must contain listType, because the !! throws otherwise.
        val recyclerView = popupView?.findViewById<RecyclerView>(R.id.listType)!!
        setupTypeList(recyclerView)
        val ta = typeAdapter
        if (ta != null) {
            // Picking a type selects the matching tab. That fires onTabSelected, which updates
            // selectedTypeIndex and loads the chart, and then the popup closes.
            ta.setOnTypeSelectedListener(object : AstroTypeAdapter.OnTypeSelectedListener {
                override fun onTypeSelected(index: Int, astroTypeData: AstroList.AstroType2) {
                    // Tapping the type that is already selected does nothing, and the popup stays
                    // open.
                    if (selectedTypeIndex == index) return
                    typeAdapter!!.setSelectedIndex(index)
                    val tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)
                    tab?.select()
                    val popupRef = typePopup
                    if (popupRef != null) {
                        popupRef.dismiss()
                    }
                }
            })
        }
        // Any way of closing the popup, whether by selection or by touching outside, resets the
        // arrow to its down state.
        popup.setOnDismissListener {
            arrowExpanded = false
            findViewById<ImageView>(R.id.ivArrow).setImageResource(R.drawable.arrowdoqn)
        }
    }

    // === Setup type list ===
    private fun setupTypeList(recyclerView: RecyclerView) {
        // Shows the types in a five-column grid, in the same order as the tabs.
        val layoutManager = GridLayoutManager(this, 5)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        typeAdapter = AstroTypeAdapter(this)
        recyclerView.adapter = typeAdapter
        typeAdapter?.setAstroTypes(astroTypeList)
        val idx = selectedTypeIndex
        // -1 means no tab has been selected yet, so the first entry is highlighted.
        val pos = if (idx == -1) 0 else idx
        typeAdapter?.setSelectedIndex(pos)
    }

    // === Show interval popup ===
    private fun showIntervalPopup() {
        val popupView = View.inflate(this, R.layout.astro_change_time_setting_popup, null as ViewGroup?)
        val popup = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.setTouchable(true)
        popup.setFocusable(true)
        val tview = findViewById<TextView>(R.id.tvInterval)
        // Shows the popup against tvInterval, shifted 200 px upward, with TOP gravity.
        popup.showAsDropDown(tview, 0, -200, Gravity.TOP)
        val radioGroup = popupView?.findViewById<RadioGroup>(R.id.radioGroup)
        radioHour = popupView?.findViewById<RadioButton>(R.id.rbHour)!!
        radioDay = popupView?.findViewById<RadioButton>(R.id.rbDay)!!
        radioWeek = popupView?.findViewById<RadioButton>(R.id.rbWeek)!!
        radioMonth = popupView?.findViewById<RadioButton>(R.id.rbMonth)!!
        radioYear = popupView?.findViewById<RadioButton>(R.id.rbYeah)!!

        // Checks the radio that matches the current mode. This happens before the change listener
        // is attached, so no callback fires. A mode outside 1–5 leaves every radio unchecked.
        when (intervalMode) {
            1 -> { intervalMode = 1; radioHour!!.isChecked = true }
            2 -> { intervalMode = 2; radioDay!!.isChecked = true }
            3 -> { intervalMode = 3; radioWeek!!.isChecked = true }
            4 -> { intervalMode = 4; radioMonth!!.isChecked = true }
            5 -> { intervalMode = 5; radioYear!!.isChecked = true }
        }
        updateIntervalRadios()
        // A new choice stores the mode, rewrites the tvInterval label from interval_time plus the
        // unit string, restyles the radios and closes the popup. The displayed time is not changed
        // until an arrow is tapped.
        radioGroup?.setOnCheckedChangeListener { group, id ->
            when (id) {
                R.id.rbHour -> {
                    intervalMode = 1
                    findViewById<TextView>(R.id.tvInterval).text = String.format(
                        getResources().getString(R.string.interval_time),
                        getResources().getString(R.string.shi)
                    )
                }
                R.id.rbDay -> {
                    intervalMode = 2
                    findViewById<TextView>(R.id.tvInterval).text = String.format(
                        getResources().getString(R.string.interval_time),
                        getResources().getString(R.string.tian)
                    )
                }
                R.id.rbWeek -> {
                    intervalMode = 3
                    findViewById<TextView>(R.id.tvInterval).text = String.format(
                        getResources().getString(R.string.interval_time),
                        getResources().getString(R.string.zhou)
                    )
                }
                R.id.rbMonth -> {
                    intervalMode = 4
                    findViewById<TextView>(R.id.tvInterval).text = String.format(
                        getResources().getString(R.string.interval_time),
                        getResources().getString(R.string.yue)
                    )
                }
                R.id.rbYeah -> {
                    intervalMode = 5
                    findViewById<TextView>(R.id.tvInterval).text = String.format(
                        getResources().getString(R.string.interval_time),
                        getResources().getString(R.string.yearly)
                    )
                }
            }
            updateIntervalRadios()
            popup.dismiss()
        }
    }

    // === Update interval radio icons ===
    private fun updateIntervalRadios() {
        // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set to
        // the intrinsic minimum size first. Otherwise the icons would have zero size.
        val drawableChecked = ContextCompat.getDrawable(this, R.drawable.radio_check)
        if (drawableChecked != null) {
            drawableChecked.setBounds(0, 0, drawableChecked.minimumWidth, drawableChecked.minimumHeight)
        }
        val drawableUnchecked = ContextCompat.getDrawable(this, R.drawable.radio_uncheck)
        if (drawableUnchecked != null) {
            drawableUnchecked.setBounds(0, 0, drawableUnchecked.minimumWidth, drawableUnchecked.minimumHeight)
        }
        // Each radio shows the checked icon below its text only when its mode number equals
        // intervalMode.
        radioHour?.setCompoundDrawables(null, null, null, if (intervalMode == 1) drawableChecked else drawableUnchecked)
        radioDay?.setCompoundDrawables(null, null, null, if (intervalMode == 2) drawableChecked else drawableUnchecked)
        radioWeek?.setCompoundDrawables(null, null, null, if (intervalMode == 3) drawableChecked else drawableUnchecked)
        radioMonth?.setCompoundDrawables(null, null, null, if (intervalMode == 4) drawableChecked else drawableUnchecked)
        radioYear?.setCompoundDrawables(null, null, null, if (intervalMode == 5) drawableChecked else drawableUnchecked)
    }

    // === Show date picker ===
    @SuppressLint("SimpleDateFormat")
    private fun showDatePicker() {
        val minDate = Calendar.getInstance()
        // The lower bound is midnight on 1 January 1900 (MONTH 0 is January).
        minDate.set(Calendar.YEAR, 1900)
        minDate.set(Calendar.MONTH, 0)
        minDate.set(Calendar.DAY_OF_MONTH, 1)
        minDate.set(Calendar.HOUR_OF_DAY, 0)
        minDate.set(Calendar.MINUTE, 0)
        val minTime = minDate.getTime()

        // The upper bound keeps today's month, day and time but moves the year to the fixed upper
        // year.
        val maxDate = Calendar.getInstance()
        maxDate.set(Calendar.YEAR, 2050)
        val maxTime = maxDate.getTime()

        // The dialog is shown and initialized before the picker type and range are applied.
        val dialog = DatePickerDialog(this)
        dialog.show()
        dialog.initPicker()
        dialog.setPickerType(DatePickerDialog.TYPE_DATE_TIME)
        dialog.setDateRange(minTime, maxTime, true)
        // A picked date is written into tvTime in dateFormat. Only requestAstroDetail runs, which
        // requests the combined chart even when the current type is single.
        dialog.setOnDateSelectedListener { view, date ->
            val formatted = formatTime(date)
            findViewById<TextView>(R.id.tvTime)?.text = formatted
            currentAstroType?.let { requestAstroDetail(it) }
            false
        }

        // Seeds the picker with the time currently shown. tvTime must hold text in dateFormat,
        // because parseTime throws otherwise.
        val selectedCal = Calendar.getInstance()
        selectedCal.setTime(parseTime(findViewById<TextView>(R.id.tvTime).text.toString()))
        // Each set writes back the value just read, so the calendar is unchanged and the picker
        // starts at the shown time.
        selectedCal.set(Calendar.YEAR, selectedCal.get(Calendar.YEAR))
        selectedCal.set(Calendar.MONTH, selectedCal.get(Calendar.MONTH))
        selectedCal.set(Calendar.DAY_OF_MONTH, selectedCal.get(Calendar.DAY_OF_MONTH))
        selectedCal.set(Calendar.HOUR_OF_DAY, selectedCal.get(Calendar.HOUR_OF_DAY))
        selectedCal.set(Calendar.MINUTE, selectedCal.get(Calendar.MINUTE))
        dialog.setSelectedDate(selectedCal.getTime())
    }

    // === Shift time ===
    private fun shiftTime(direction: Int) {
        // Reads the shown time, moves it by one unit of intervalMode, writes it back and requests
        // the combined chart.
        val cal = Calendar.getInstance()
        val parsedTime = parseTime(findViewById<TextView>(R.id.tvTime).text.toString())
        cal.setTime(parsedTime)
        cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE))

        // For mode 1, tapping forward at 23:30 gives 00:30 on the next day, because Calendar.add
        // carries into larger fields.
        val delta = if (direction != 0) 1 else -1
        when (intervalMode) {
            1 -> { cal.add(Calendar.HOUR_OF_DAY, delta) }
            2 -> { cal.add(Calendar.DATE, delta) }
            // The week mode has no week unit here, so it moves seven days in either direction.
            3 -> { cal.add(Calendar.DAY_OF_WEEK, if (direction == 0) -7 else 7) }
            // In the month mode, a day that does not exist in the target month is clamped. Day 31
            // moved forward into a 30-day month lands on day 30.
            4 -> { cal.add(Calendar.MONTH, delta) }
            5 -> { cal.add(Calendar.YEAR, delta) }
        }
        val newTime = cal.getTime()
        val formattedTime = formatTime(newTime)
        findViewById<TextView>(R.id.tvTime).text = formattedTime
        currentAstroType?.let { requestAstroDetail(it) }
    }

    /**
     * Every string written to tvTime goes through here, so parseTime can read it back.
     */
    private fun formatTime(date: Date): String {
        return dateFormat.format(date)
    }

    /**
     * Bottom sheet for the symbol/text display and the modern/ancient calculation style. It also
     * links to the detailed aspect settings.
     */
    private fun showSettingPopup() {
        val popupView = View.inflate(this, R.layout.astro_setting_popup, null as ViewGroup?)
        val popup = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.setTouchable(true)
        popup.setFocusable(true)
        // The popup is anchored to its own inflated view with BOTTOM gravity, so it appears at the
        // bottom of the window.
        popup.showAtLocation(popupView, Gravity.BOTTOM, 0, 0)

        val centerView = popupView?.findViewById<FrameLayout>(R.id.flCenter)!!
        val closeButton = popupView?.findViewById<ImageView>(R.id.ivClose)!!
        val groupBlack = popupView?.findViewById<RadioGroup>(R.id.radioGroupBlack)!!
        val groupType = popupView?.findViewById<RadioGroup>(R.id.radioGroupType)!!
        val rbShowSymbol = popupView?.findViewById<RadioButton>(R.id.rbShowSymbol)!!
        val rbShowText = popupView?.findViewById<RadioButton>(R.id.rbShowText)!!
        val rbModern = popupView?.findViewById<RadioButton>(R.id.rbModern)!!
        val rbAncient = popupView?.findViewById<RadioButton>(R.id.rbAncient)!!
        val llAspect = popupView?.findViewById<RelativeLayout>(R.id.llAspect)!!

        // The symbol radio is checked only when _isShowSymbol is set; otherwise the text radio is
        // checked.
        if (SettingsStore.getBooleanPrefFalse("${userId}_isShowSymbol")) {
            rbShowSymbol.isChecked = true
        } else {
            rbShowText.isChecked = true
        }

        // A set _isShowClassic flag checks rbModern. refreshAstroSettings maps the same flag to
        // astro_type 0.
        if (SettingsStore.getBooleanPref("${userId}_isShowClassic")) {
            rbModern.isChecked = true
        } else {
            rbAncient.isChecked = true
        }

        centerView.setOnClickListener { popup.dismiss() }
        closeButton.setOnClickListener { popup.dismiss() }

        // Changes the chart's labels at once through setShowSymbol and stores the flag. No new
        // request is sent.
        groupBlack.setOnCheckedChangeListener { group, id ->
            when (id) {
                R.id.rbShowSymbol -> {
                    val astroView = findViewById<AstrolabeView>(R.id.astroView)
                    astroView.setShowSymbol(true)
                    SettingsStore.saveNamedFlag("${userId}_isShowSymbol", true)
                }
                R.id.rbShowText -> {
                    val astroView = findViewById<AstrolabeView>(R.id.astroView)
                    astroView.setShowSymbol(false)
                    SettingsStore.saveNamedFlag("${userId}_isShowSymbol", false)
                }
            }
        }

        // Writes astro_type (0 for rbModern, 1 otherwise) into astroSetting and the flag. It then
        // serializes the settings and saves them, which also redraws the chart.
        groupType.setOnCheckedChangeListener { group, id ->
            when (id) {
                R.id.rbModern -> {
                    astroSetting?.astro_type = 0
                    SettingsStore.saveBooleanPref("${userId}_isShowClassic", true)
                }
                else -> {
                    astroSetting?.astro_type = 1
                    SettingsStore.saveBooleanPref("${userId}_isShowClassic", false)
                }
            }
            settingJson = Gson().toJson(astroSetting)
            saveAstroSettings()
        }

        // Opens the detailed settings with request code 2; the JSON it returns is handled in
        // onActivityResult. This needs currentAstroType loaded.
        llAspect.setOnClickListener {
            startActivityForResult<AstroDetailSettingActivity>(2, "type" to currentAstroType!!.astroType)
            popup.dismiss()
        }
    }

    // === Show person info popup ===
    private fun showPersonInfoPopup() {
        // The visible flag flips on every call, but the up arrow is set only when it becomes true.
        // The dismiss listener turns both back off.
        personInfoShown = !personInfoShown

        if (personInfoShown) {
            updateNameArrow(personInfoShown)
        }

        val popupView = View.inflate(this, R.layout.astro_person_info_popup, null as ViewGroup?)
        val popup = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.setTouchable(true)
        popup.setFocusable(true)
        popup.showAsDropDown(findViewById<RelativeLayout>(R.id.titleLayout))

        val firstName = popupView?.findViewById<TextView>(R.id.tvName_a)!!
        val firstGender = popupView?.findViewById<ImageView>(R.id.ivGender_a)!!
        val firstEdit = popupView?.findViewById<TextView>(R.id.tvEdit_a)!!
        val firstDate = popupView?.findViewById<TextView>(R.id.tvDate_a)!!
        val firstCity = popupView?.findViewById<TextView>(R.id.tvCity_a)!!
        val firstTimezone = popupView?.findViewById<TextView>(R.id.tvTimezone_a)!!
        val secondView_b = popupView?.findViewById<View>(com.netease.nim.uikit.R.id.view)!!
        val llB = popupView?.findViewById<LinearLayout>(R.id.llB)!!
        val secondName = popupView?.findViewById<TextView>(R.id.tvName_b)!!
        val secondGender = popupView?.findViewById<ImageView>(R.id.ivGender_b)!!
        val secondEdit = popupView?.findViewById<TextView>(R.id.tvEdit_b)!!
        val secondDate = popupView?.findViewById<TextView>(R.id.tvDate_b)!!
        val secondCity = popupView?.findViewById<TextView>(R.id.tvCity_b)!!
        val secondTimezone = popupView?.findViewById<TextView>(R.id.tvTimezone_b)!!

        // The second profile's block and its divider are always shown here, because this screen
        // always has two profiles.
        secondView_b.visibility = View.VISIBLE
        llB.visibility = View.VISIBLE

        // The popup reads both profiles with !!, so both must have been set by initData.
        firstName.text = LocaleUtils.convertByPreference(firstInfo!!.name)

        if (firstInfo!!.sex == 1) {
            firstGender.setImageResource(R.drawable.man)
        } else {
            firstGender.setImageResource(R.drawable.woman)
        }

        firstDate.text = firstInfo!!.birthday
        firstCity.text = LocaleUtils.convertByPreference(firstInfo!!.city)

        // A non-empty time_zone is turned into display text by AppUtils.getAstroTypeName. An empty
        // one shows the fixed fallback string.
        if (firstInfo!!.time_zone.length > 0) {
            val tzStr = firstInfo!!.time_zone
            val tzName = AppUtils.getAstroTypeName(tzStr, this)
            firstTimezone.text = tzName
        } else {
            val tzName = getResources().getString(R.string.bucunzaishijiantiao)
            firstTimezone.text = tzName
        }

        secondName.text = LocaleUtils.convertByPreference(secondInfo!!.name)

        if (secondInfo!!.sex == 1) {
            secondGender.setImageResource(R.drawable.man)
        } else {
            secondGender.setImageResource(R.drawable.woman)
        }

        secondDate.text = secondInfo!!.birthday
        secondCity.text = LocaleUtils.convertByPreference(secondInfo!!.city)

        if (secondInfo!!.time_zone.length > 0) {
            val tzStr = secondInfo!!.time_zone
            val tzName = AppUtils.getAstroTypeName(tzStr, this)
            secondTimezone.text = tzName
        } else {
            val tzName = getResources().getString(R.string.bucunzaishijiantiao)
            secondTimezone.text = tzName
        }

        // Each edit button closes the popup and opens the editor for its own profile. Request code
        // 3 means the first profile and 4 means the second, and onActivityResult uses these codes
        // to decide which side to replace.
        firstEdit.setOnClickListener {
            popup.dismiss()
            val intent = Intent(this, AstrolateEditActivity::class.java)
            if (firstInfo != null) {
                intent.putExtra("informationList", firstInfo)
            }
            intent.putExtra("type", "edit")
            intent.putExtra("from", "doubleAstrolateDetail")
            intent.putExtra("r", requestTag)
            startActivityForResult(intent, 3)
        }

        secondEdit.setOnClickListener {
            popup.dismiss()
            val intent = Intent(this, AstrolateEditActivity::class.java)
            if (secondInfo != null) {
                intent.putExtra("informationList", secondInfo)
            }
            intent.putExtra("type", "edit")
            intent.putExtra("from", "doubleAstrolateDetail")
            intent.putExtra("r", requestTag)
            startActivityForResult(intent, 4)
        }

        popup.setOnDismissListener {
            personInfoShown = false
            updateNameArrow(false)
        }
    }

    /**
     * Shows the up or down arrow as the right-hand compound drawable of the title, using the same
     * bounds rule as the interval radios.
     */
    private fun updateNameArrow(isShowing: Boolean) {
        val drawable = ContextCompat.getDrawable(this,
            if (isShowing) R.drawable.arrowsup
            else R.drawable.arrowdoqn
        )
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        findViewById<TextView>(R.id.tvName)?.setCompoundDrawables(null, null, drawable, null)
    }

    // === Load astro types ===
    private fun loadAstroTypes() {
        // Tab resource 2 is requested. withHouse is 0 when pushType is empty and 1 otherwise.
        val tabResource = 2
        val withHouse = if (pushType.isEmpty()) 0 else 1
        ApiRequests.getSwetestShowType(tabResource, withHouse, object : ResultCallback2<AstroList> {
            override fun onPreExecute() {}
            override fun onComplete(status: Int, response: AstroList?) {
                // Answers that arrive after finish, null answers and empty lists all leave the
                // tabs unchanged. Request errors are ignored without a message.
                if (isFinishing() || response == null) return
                val data = response.getList()
                if (data != null && data.size > 0) {
                    populateTabsWithList(data)
                }
            }
            override fun onException(e: ApiException?) {}
        })
    }

    // === Populate tabs with list ===
    private fun populateTabsWithList(list: ArrayList<AstroList.AstroType2>) {
        // currentAstroType is first set to the unfiltered first entry. Selecting the first tab in
        // populateTabs then replaces it with the first visible entry.
        astroTypeList = list
        currentAstroType = astroTypeList.get(0)
        populateTabs(list)
    }

    // === Refresh astro chart ===
    private fun refreshAstroSettings(type: AstroList.AstroType2) {
        // Requires astroSetting to be non-null, so loadAstroSettings must have run. The stored
        // classic flag overrides astro_type: a set flag gives 0, otherwise 1.
        val classicKey = "${userId}_isShowClassic"
        if (SettingsStore.getBooleanPref(classicKey)) {
            astroSetting!!.astro_type = 0
        } else {
            astroSetting!!.astro_type = 1
        }
        // Type 1 is a single chart of one person: sideIndex 1 uses firstInfo, and any other value
        // uses secondInfo. Every other type requests the combined chart, and type 2 also requests
        // the analysis.
        if (type.astroType == 1) {
            pefectId = if (type.sideIndex == 1) {
                firstInfo?.pefect_id.toString()
            } else {
                secondInfo?.pefect_id.toString()
            }

            // If the chosen profile is null, no request is sent.
            if (type.sideIndex == 1) {
                val first = firstInfo
                if (first != null) {
                    requestSingleAstro(type, first)
                }
            } else {
                val second = secondInfo
                if (second != null) {
                    requestSingleAstro(type, second)
                }
            }
        } else {
            requestAstroDetail(type)
            if (type.astroType == 2) {
                requestAnalysis(type)
            }
        }
    }

    /**
     * Picks the settings JSON for the current chart type. A saved string wins; an empty one falls
     * back to the bundled asset for the active family.
     */
    private fun loadAstroSettings() {
        val prefix = userId.toString()
        val modernKey = "${prefix}_isShowModern"
        var settingStr = ""
        if (SettingsStore.getBooleanPrefTrue(modernKey)) {
            // The key combines the user id, the family and the type. User 7, modern, type 3 gives
            // "7_astro_xd_3". With no current type the key contains "null".
            val key = "${prefix}_astro_xd_${currentAstroType?.astroType}"
            if (TextUtils.isEmpty(SettingsStore.getStringPref(key))) {
                settingStr = AssetReader.readAssetAsString(this, "astro_modern_settings.json")
            } else {
                settingStr = SettingsStore.getStringPref("${prefix}_astro_xd_${currentAstroType?.astroType}")
            }
        } else {
            val key = "${prefix}_astro_gd_${currentAstroType?.astroType}"
            if (TextUtils.isEmpty(SettingsStore.getStringPref(key))) {
                settingStr = AssetReader.readAssetAsString(this, "astro_ancient_settings.json")
            } else {
                settingStr = SettingsStore.getStringPref("${prefix}_astro_gd_${currentAstroType?.astroType}")
            }
        }
        settingJson = settingStr
        // settingJson and astroSetting are kept in step here. requestAnalysis sends the raw JSON,
        // and the chart requests send the parsed object re-serialized.
        astroSetting = AstroSettingParser.parse(settingJson)
    }

    // === Save astro settings ===
    private fun saveAstroSettings() {
        // An empty settingJson skips both the save and the redraw.
        if (!TextUtils.isEmpty(settingJson)) {
            val isModern = SettingsStore.getBooleanPrefTrue("${userId}_isShowModern")
            if (isModern) {
                // Writes under the same key pattern that loadAstroSettings reads, so the next load
                // of this type and family returns this JSON.
                SettingsStore.saveStringPref("${userId}_astro_xd_${currentAstroType?.astroType}", settingJson)
            } else {
                SettingsStore.saveStringPref("${userId}_astro_gd_${currentAstroType?.astroType}", settingJson)
            }
            currentAstroType?.let { refreshAstroSettings(it) }
        }
    }

    // === Bind astro type ===
    private fun bindAstroType(type: AstroList.AstroType2) {
        // Applies a type to the header, the time controls and the title. It then reloads the
        // settings and sends the chart requests.
        currentAstroType = type
        astroType = currentAstroType!!.astroType

        val tvQuestion = findViewById<TextView>(R.id.tvQuestion)
        val question = type.question
        tvQuestion.text = LocaleUtils.convertByPreference(question)

        val pushCon = findViewById<View>(R.id.pushContainer) as RelativeLayout
        val dateParamRaw = type.dateParam
        val dateParam = dateParamRaw.length
        // The time-stepping container is shown only for types with a non-empty dateParam.
        if (dateParam == 0) {
            pushCon.visibility = View.GONE
        } else {
            pushCon.visibility = View.VISIBLE
        }

        if (type.dateParam.length > 0) {
            // Without pushType, the shown time resets to now on every bind, including rebinds
            // after a profile edit. With pushType, the intent time is kept.
            if (pushType.isEmpty()) {
                val calendar = Calendar.getInstance()
                val now = calendar.getTime()
                timeValue = formatTime(now)
            }
            // The type dictates the step unit, which overrides any choice made earlier in the
            // interval popup.
            intervalMode = type.intervalType
            when (intervalMode) {
                1 -> {
                    findViewById<TextView>(R.id.tvInterval).text = String.format(
                        getResources().getString(R.string.interval_time),
                        getResources().getString(R.string.shi)
                    )
                }
                2 -> {
                    findViewById<TextView>(R.id.tvInterval).text = String.format(
                        getResources().getString(R.string.interval_time),
                        getResources().getString(R.string.tian)
                    )
                }
                3 -> {
                    findViewById<TextView>(R.id.tvInterval).text = String.format(
                        getResources().getString(R.string.interval_time),
                        getResources().getString(R.string.zhou)
                    )
                }
                4 -> {
                    findViewById<TextView>(R.id.tvInterval).text = String.format(
                        getResources().getString(R.string.interval_time),
                        getResources().getString(R.string.yue)
                    )
                }
                5 -> {
                    findViewById<TextView>(R.id.tvInterval).text = String.format(
                        getResources().getString(R.string.interval_time),
                        getResources().getString(R.string.yearly)
                    )
                }
            }

            if (timeValue.length > 0) {
                // Dashes are replaced so that text like "2000-01-02 03:04" becomes dot-separated
                // and matches dateFormat for later parsing.
                findViewById<TextView>(R.id.tvTime).text = timeValue.replace("-", ".")
            }
        }

        try {
            // The two comparison markers are checked before the bare "A" and "B" tests, because
            // they contain both letters. In each comparison title, the second-named person is
            // wrapped in bold teletype HTML.
            if (type.showName.contains("比较盘 A in B")) {
                val tvShowName = findViewById<TextView>(R.id.tvShowName)
                val nameB = secondInfo!!.name
                val nameA = LocaleUtils.convertByPreference(firstInfo!!.name)
                val html = "$nameB" + "对 <b><tt>" + "$nameA" + "</tt></b> 的影响"
                val rawName = LocaleUtils.convertByPreference(html)
                tvShowName.text = Html.fromHtml(rawName)
            } else if (type.showName.contains("比较盘 B in A")) {
                val tvShowName = findViewById<TextView>(R.id.tvShowName)
                val nameA = firstInfo!!.name
                val nameB = LocaleUtils.convertByPreference(secondInfo!!.name)
                val html = "$nameA" + "</tt></b> 对" + "$nameB" + "的影响"
                val rawName = " <b><tt>" + LocaleUtils.convertByPreference(html)
                tvShowName.text = Html.fromHtml(rawName)
            } else if (type.showName.contains("A")) {
                val tvShowName = findViewById<TextView>(R.id.tvShowName)
                val showName = type.showName
                val nameA = firstInfo!!.name
                tvShowName.text = LocaleUtils.convertByPreference(showName.replace("A", nameA))
            } else if (type.showName.contains("B")) {
                val tvShowName = findViewById<TextView>(R.id.tvShowName)
                val showName = type.showName
                val nameB = secondInfo!!.name
                tvShowName.text = LocaleUtils.convertByPreference(showName.replace("B", nameB))
            } else {
                val tvShowName = findViewById<TextView>(R.id.tvShowName)
                val showName = type.showName
                tvShowName.text = LocaleUtils.convertByPreference(showName)
            }
        } catch (e: Exception) {
        }

        // Settings must be reloaded for the new type first, because refreshAstroSettings writes
        // into astroSetting and the requests read it.
        loadAstroSettings()
        refreshAstroSettings(type)
    }

    // === Parse time ===
    private fun parseTime(time: String): Date {
        // SimpleDateFormat.parse throws ParseException when the text does not start with the
        // dateFormat pattern.
        return dateFormat.parse(time)
    }

    // === Bind analysis ===
    private fun bindAnalysis(response: AstroAnalysisResponse, type: AstroList.AstroType2) {
        // Only type 2 shows the analysis. When sideIndex is 1, the first profile goes on the left
        // and the second on the right; any other value swaps them.
        if (type.astroType == 2) {
            val analysisContainer = findViewById<LinearLayout>(R.id.analysisContainer)
            analysisContainer.visibility = View.VISIBLE
            // A null aspect list leaves the adapter with its earlier items, while the score is
            // still updated.
            val items = response.getPlanetAspects()
            if (items != null) {
                val aa = analysisAdapter
                if (aa != null) {
                    aa.setDoubleAstroInfos(items)
                }
            }
            findViewById<TextView>(R.id.tvScore).text = response.getTotalGrade().toString()

            val tvLeftName = findViewById<TextView>(R.id.tvLeftName)
            val leftName: String
            if (type.sideIndex == 1) {
                val nameA = firstInfo!!.name
                leftName = LocaleUtils.convertByPreference(nameA)
            } else {
                val nameA = secondInfo!!.name
                leftName = LocaleUtils.convertByPreference(nameA)
            }
            tvLeftName.text = leftName

            val tvRightName = findViewById<TextView>(R.id.tvRightName)
            val rightName: String
            if (type.sideIndex == 1) {
                val nameB = secondInfo!!.name
                rightName = LocaleUtils.convertByPreference(nameB)
            } else {
                val nameB = firstInfo!!.name
                rightName = LocaleUtils.convertByPreference(nameB)
            }
            tvRightName.text = rightName

            var ivLeft = findViewById<ImageView>(R.id.ivLeftHead)
            var showLeft = false
            // Sex 1 picks the male head image; any other value picks the female one. The right
            // head uses the opposite profile of the left.
            if (type.sideIndex == 1) showLeft = firstInfo!!.sex == 1
            else showLeft = secondInfo!!.sex == 1
            ivLeft.setImageResource(if (showLeft) R.drawable.head_man else R.drawable.head_woman)

            val ivRight = findViewById<ImageView>(R.id.ivRightHead)
            var showRight = false
            if (type.sideIndex == 1) showRight = secondInfo!!.sex == 1
            else showRight = firstInfo!!.sex == 1
            ivRight.setImageResource(if (showRight) R.drawable.head_man else R.drawable.head_woman)
        }
    }

    // === Request analysis ===
    private fun requestAnalysis(type: AstroList.AstroType2) {
        // Missing profiles are not an error here: the nullable ?.toString() turns each absent
        // field into the text "null".
        val requestData = AstroRequestData()
        requestData.main_sex = firstInfo?.sex.toString()
        requestData.main_date = firstInfo?.birthday.toString()
        requestData.main_name = firstInfo?.name.toString()
        requestData.main_lng = firstInfo?.lng.toString()
        requestData.main_lat = firstInfo?.lat.toString()
        requestData.main_time_zone = firstInfo?.time_zone.toString()

        requestData.sec_sex = secondInfo?.sex.toString()
        requestData.sec_date = secondInfo?.birthday.toString()
        requestData.sec_name = secondInfo?.name.toString()
        requestData.sec_lng = secondInfo?.lng.toString()
        requestData.sec_lat = secondInfo?.lat.toString()
        requestData.sec_time_zone = secondInfo?.time_zone.toString()

        // synastry_type is 1 for the analysis. The combined chart request uses 2.
        requestData.synastry_type = 1
        requestData.setting = settingJson

        // This flag is true only when sideIndex is 2.
        ApiRequests.getCombineInfo(requestData, type.sideIndex == 2, object : ResultCallback2<AstroAnalysisResponse> {
            override fun onPreExecute() {}
            override fun onComplete(status: Int, response: AstroAnalysisResponse?) {
                if (isFinishing() || response == null) return
                bindAnalysis(response, type)
            }
            override fun onException(e: ApiException?) {
                if (isFinishing()) return
                this@DoubleAstrolateDetailActivity.showToast(e?.message)
            }
        })
    }

    // === Request single astro ===
    private fun requestSingleAstro(type: AstroList.AstroType2, info: InformationListEntity) {
        // The chart radius is half the screen width; a width of 1080 px sends "540".
        val radius = AppUtils.getScreenWidth(this) / 2
        val requestData = AstroRequestData()
        requestData.href = type.href
        requestData.sex = info.sex.toString()
        requestData.birthday = info.birthday
        requestData.date_param = type.dateParam
        // The time sent is the text currently in tvTime, in dateFormat.
        requestData.time = findViewById<TextView>(R.id.tvTime).text.toString()
        requestData.radius = radius.toString()
        requestData.name = info.name
        requestData.lat = info.lat
        requestData.lng = info.lng
        requestData.astro_type = type.astroType.toString()
        requestData.time_zone = info.time_zone
        requestData.setting = Gson().toJson(astroSetting)

        ApiRequests.getSwetestNew(requestData, requestTag, object : ResultCallback2<AstroResult> {
            // The loading indicator is closed first on completion. On an error, the finishing
            // check comes first, so a finished activity leaves it open.
            override fun onPreExecute() { showDefaultLoading() }
            override fun onComplete(status: Int, response: AstroResult?) {
                dismissLoading()
                if (isFinishing() || response == null) return
                val astro = response.astro
                if (astro != null) {
                    bindAstroEntity(astro)
                }
            }
            override fun onException(e: ApiException?) {
                if (isFinishing()) return
                dismissLoading()
                this@DoubleAstrolateDetailActivity.showToast(e?.message)
            }
        })
    }

    // === Request astro detail ===
    private fun requestAstroDetail(type: AstroList.AstroType2) {
        // Builds the combined request from both profiles, the type and the shown time, with the
        // same radius rule as requestSingleAstro.
        val radius = AppUtils.getScreenWidth(this) / 2
        val requestData = AstroRequestData()
        requestData.href = type.href
        requestData.date_param = type.dateParam
        requestData.time = findViewById<TextView>(R.id.tvTime).text.toString()
        requestData.radius = radius.toString()

        requestData.main_sex = firstInfo?.sex.toString()
        requestData.main_date = firstInfo?.birthday.toString()
        requestData.main_name = firstInfo?.name.toString()
        requestData.main_lng = firstInfo?.lng.toString()
        requestData.main_lat = firstInfo?.lat.toString()

        requestData.sec_sex = secondInfo?.sex.toString()
        requestData.sec_date = secondInfo?.birthday.toString()
        requestData.sec_name = secondInfo?.name.toString()
        requestData.sec_lng = secondInfo?.lng.toString()
        requestData.sec_lat = secondInfo?.lat.toString()

        requestData.synastry_type = 2
        requestData.main_time_zone = firstInfo?.time_zone.toString()
        requestData.sec_time_zone = secondInfo?.time_zone.toString()
        requestData.setting = Gson().toJson(astroSetting)
        // The summer fields use !!, so both profiles must be present even though the other fields
        // tolerate null.
        requestData.main_summer = firstInfo!!.summer
        requestData.sec_summer = secondInfo!!.summer

        // The boolean passed is true only when sideIndex is 2, the same as in requestAnalysis.
        ApiRequests.getSwetestCombine(requestData, requestTag, type.sideIndex == 2, object : ResultCallback2<AstroResult> {
            override fun onPreExecute() { showLoading("") }
            override fun onComplete(status: Int, response: AstroResult?) {
                dismissLoading()
                if (isFinishing() || response == null) return
                val astro = response.astro
                if (astro != null) {
                    bindAstroEntity(astro)
                }
            }
            override fun onException(e: ApiException?) {
                dismissLoading()
                if (isFinishing()) return
                if (e != null) {
                    this@DoubleAstrolateDetailActivity.showToast(e.message)
                }
            }
        })
    }

    // === Bind astro entity ===
    private fun bindAstroEntity(entity: AstroEntity) {
        // The entity is always stored, so the params screen gets the latest result. Nothing is
        // shown unless the entity has params.
        astroEntity = entity
        if (entity.params != null) {
            val rlAction = findViewById<View>(R.id.rlAction) as RelativeLayout
            rlAction.visibility = View.VISIBLE
            val rlAstro = findViewById<View>(R.id.rlAstro) as RelativeLayout
            rlAstro.visibility = View.VISIBLE
            val llChange = findViewById<View>(R.id.llChange) as LinearLayout
            llChange.visibility = View.VISIBLE

            // askLayout is hidden when the auditing flag is off or when pushType is set.
            // Otherwise, types other than 2 hide only the view with id view.
            if (!SettingsStore.isAuditingStatus()) {
                findViewById<View>(R.id.askLayout).visibility = View.GONE
            } else if (pushType.length > 0) {
                findViewById<View>(R.id.askLayout).visibility = View.GONE
            } else {
                val currentAstro = currentAstroType!!
                if (currentAstro.astroType != 2) {
                    findViewById<View>(R.id.view).visibility = View.GONE
                }
            }

            val astroView = findViewById<AstrolabeView>(R.id.astroView)
            val astroEntity = entity
            val currentAstro = currentAstroType!!
            // planetMode 1 draws one chart ring; any other value draws the two-person layout.
            if (currentAstro.planetMode == 1) {
                astroView.setSingleAstroRaduis(astroEntity)
                astroView.setSingleAstroData(astroEntity)
            } else {
                astroView.setDoubleAstroRaduis(astroEntity)
                astroView.setDoubleAstroData(astroEntity)
            }
            val astroSetting = astroSetting
            if (astroSetting != null) {
                // The chart style and the symbol/text choice are reapplied on every result, so
                // stored preferences take effect after each request.
                astroView.setAstroType(astroSetting.astro_type)
            }
            val symbolKey = "${userId}_isShowSymbol"
            astroView.setShowSymbol(SettingsStore.getBooleanPrefFalse(symbolKey))

            // Type 2 ends with the aspect list visible and the fragment container hidden. Other
            // types hide the list and put an interpretation fragment into flContainer.
            if (currentAstro.astroType == 2) {
                findViewById<View>(R.id.recyclerView).visibility = View.GONE
                findViewById<View>(R.id.flContainer).visibility = View.GONE
                findViewById<View>(R.id.recyclerView).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.recyclerView).visibility = View.GONE
                findViewById<FrameLayout>(R.id.flContainer).visibility = View.VISIBLE
                if (pushType.length == 0) {
                    val timeText = findViewById<TextView>(R.id.tvTime).text.toString()
                    val info = firstInfo!!
                    val setting = settingJson
                    // Without pushType, the interpretation fragment gets only the first profile,
                    // the shown time and the raw settings JSON.
                    val fragment = AstroUnscrambleFragment.newInstance("double", timeText, info, setting, currentAstro.astroType)
                    supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment).commit()
                } else {
                    val type = pushType
                    val timeText = findViewById<TextView>(R.id.tvTime).text.toString()
                    val firstInfo = this@DoubleAstrolateDetailActivity.firstInfo!!
                    val secondInfo = this@DoubleAstrolateDetailActivity.secondInfo!!
                    // With pushType, the push fragment gets the push type, the time, the chart
                    // type and both profiles.
                    val fragment = AstroPushDetailFragment.create("double", type, timeText, currentAstro, firstInfo, secondInfo)
                    supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment).commit()
                }
            }

            if (currentAstro.astroType != 2) {
                findViewById<View>(R.id.analysisContainer).visibility = View.GONE
            }
        }
    }

    // === Populate tabs ===
    private fun populateTabs(list: ArrayList<AstroList.AstroType2>) {
        tabTypeList.clear()
        // Adding the first tab to an empty TabLayout selects it and fires onTabSelected right
        // away. So astroTypeList must point at tabTypeList, and the item must already be in it,
        // before addTab runs.
        astroTypeList = tabTypeList
        findViewById<TabLayout>(R.id.tabLayout)?.removeAllTabs()
        val size = list.size
        if (size > 0) {
            var i = 0
            // Only entries whose showTab is not 0 get a tab. Hidden entries are left out of
            // both the tabs and tabTypeList.
            while (i < size) {
                val item = list.get(i)
                i++
                if (item.showTab != 0) {
                    tabTypeList.add(item)
                    val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
                    if (tabLayout != null) {
                        val newTab = tabLayout.newTab()
                        val tabName = item.name
                        tabLayout.addTab(newTab.setText(tabName))
                    }
                }
                if (i >= size) {
                    break
                }
            }
        }
        astroTypeList = tabTypeList
        // The check uses the unfiltered list size. If every entry is hidden, getTabAt(0) returns
        // null and nothing is selected.
        if (list.size > 0) {
            val tabLayout2 = findViewById<TabLayout>(R.id.tabLayout)
            if (tabLayout2 != null) {
                val firstTab = tabLayout2.getTabAt(0)
                firstTab?.select()
            }
        }
        val tabLayout3 = findViewById<TabLayout?>(R.id.tabLayout)
        if (tabLayout3 != null) {
            // The tab ripple uses the activity background color.
            val color = ContextCompat.getColor(this, R.color.activity_bg)
            tabLayout3.setTabRippleColor(ColorStateList.valueOf(color))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled, and only request codes 2, 3 and 4 are acted on.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            2 -> {
                // The settings screen returns JSON under "json". It is parsed, then saved under
                // the current type's key, and the save redraws the chart.
                settingJson = data?.getStringExtra("json").toString()
                astroSetting = AstroSettingParser.parse(settingJson)
                saveAstroSettings()
            }
            3 -> {
                // The edit screen must return the profile under informationList, because the
                // non-null cast throws otherwise.
                val info = data?.getSerializableExtra("informationList") as InformationListEntity
                firstInfo = info
                if (firstInfo != null) {
                    val tvName = findViewById<TextView>(R.id.tvName)
                    // The title and pefectNames are rebuilt from both profiles before the current
                    // type is rebound, which sends the chart requests again.
                    tvName.text = LocaleUtils.convertByPreference(firstInfo!!.name + "&" + secondInfo!!.name)
                    pefectNames = firstInfo!!.name + "," + secondInfo!!.name
                    currentAstroType?.let { bindAstroType(it) }
                }
            }
            4 -> {
                val info = data?.getSerializableExtra("informationList") as InformationListEntity
                secondInfo = info
                if (secondInfo != null) {
                    val tvName = findViewById<TextView>(R.id.tvName)
                    tvName.text = LocaleUtils.convertByPreference(firstInfo!!.name + "&" + secondInfo!!.name)
                    pefectNames = firstInfo!!.name + "," + secondInfo!!.name
                    currentAstroType?.let { bindAstroType(it) }
                }
            }
        }
    }
}
