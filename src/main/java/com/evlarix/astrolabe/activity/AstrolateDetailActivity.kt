/*
 * Shows one person's astrological chart for a chosen chart type and moment, and lets the user step
 * or pick that moment, switch school and wheel settings, save the chart image and open edit,
 * library, parameter and consultation screens. On start the intent extras are read, the list of
 * chart types is requested, setupTabs builds one tab per visible type, and the tab listener calls
 * applyAstroType, which loads the settings JSON and then calls loadAstroData to request the chart.
 * showAstroChart draws the result in AstrolabeView and places a fragment below it. The state
 * shared by these steps is informationEntity (the person), astroTypeData (the current type),
 * astroSettingEntity with its JSON form astroSettingsJson, and the text of tvTime, which is the
 * one source of the chart's moment and is always parsed and formatted through dateFormat. Settings
 * must be loaded before any chart request, because loadAstroData writes into astroSettingEntity
 * with a non-null assertion.
 */
package com.evlarix.astrolabe.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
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
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.v2.AstroTypeAdapter
import com.evlarix.astrolabe.view.AstrolabeView
import com.evlarix.astrolabe.view.pickerView.DatePickerDialog
import org.jetbrains.anko.startActivityForResult
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Screen state lives in the fields below. Child screens are started with request codes 1 (edit), 2
 * (add), 3 (single library), 4 (double library) and 5 (detail settings), and onActivityResult
 * handles each of them.
 */
class AstrolateDetailActivity : BaseFragmentActivity() {

    /**
     * Toggled by showDetailPopup and reset by that popup's dismiss listener; it decides which
     * arrow updateNameDrawable puts beside the name.
     */
    private var isDetailShowing = false
    /**
     * Same toggle for the chart-type popup; its dismiss listener sets it back to false and
     * restores the down arrow.
     */
    private var isArrowUp = false
    /**
     * False while setupTabs rebuilds the tabs, so the first selection after a rebuild never opens
     * the double library even if it lands on tab 0 with astroType 0; any later tab selection sets
     * it back to true.
     */
    private var isAutoSelecting = false

    /**
     * The person whose chart is drawn. It comes from the "informationList" extra, from onNewIntent
     * or from results 1, 2 and 3, and most uses assert it non-null, so it must be set before a
     * chart is requested.
     */
    private var informationEntity: InformationListEntity? = null
    /**
     * Parsed chart settings. Its astro_type is overwritten from the classic-wheel preference
     * before every request: 0 for the twelve-house wheel, 1 otherwise.
     */
    private var astroSettingEntity: AstroSettingEntity? = null

    /**
     * Recreated on every showTypePopup call; the field is kept so the type listener can dismiss
     * the popup that is currently shown.
     */
    private var typePopupWindow: PopupWindow? = null
    /**
     * Created once on the first showEditMenu call and reused after that.
     */
    private var editPopupWindow: PopupWindow? = null

    /**
     * Time applied to tvTime by applyAstroType when the type has a dateParam. Dashes are turned
     * into dots on the way, so text shaped like yyyy-MM-dd HH:mm becomes yyyy.MM.dd HH:mm and
     * matches dateFormat.
     */
    private var selectedTime = ""
    /**
     * Tab position of the current type; -1 until a tab is selected, and setupRecycler treats -1 as
     * position 1.
     */
    private var selectedTabIndex = -1

    /**
     * Every read and write of tvTime goes through this pattern; parse throws a ParseException for
     * text in any other shape. No locale is given, so the device default is used.
     */
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm")

    /**
     * Holds the server list until setupTabs swaps it for the filtered list; after that, index i is
     * the type of tab i, which the tab listener and the type popup rely on.
     */
    private var astroTypeList: ArrayList<AstroList.AstroType2> = ArrayList()
    private var filteredTypeList: ArrayList<AstroList.AstroType2> = ArrayList()

    private var typeAdapter: AstroTypeAdapter? = null
    private var astroTypeData: AstroList.AstroType2? = null
    /**
     * Step size used by shiftTime and shown on tvInterval: 1 hour, 2 day, 3 week, 4 month, 5 year.
     */
    private var intervalType = 1
    /**
     * Copy of the current type's astroType, passed to the parameters screen.
     */
    private var astroType = 0
    private var astroEntity: AstroEntity? = null
    /**
     * Read once when the activity is built; it prefixes every preference key, so symbol, school,
     * wheel and settings choices are kept per account.
     */
    private val uid = MyApplication.getInstance().userAccountInfo.uid
    /**
     * Empty in normal mode (default tab 1, unscramble fragment); any other value switches to push
     * mode (default tab 0, push detail fragment) and changes the second argument of the type
     * request from 0 to 1.
     */
    private var pushType = ""
    /**
     * Path of the last chart image written by the save button.
     */
    private var imagePath = ""
    /**
     * Sent as "r" to every child screen and passed with each chart request; readIntent prefixes it
     * with the caller's "r" value, giving "<r>...astrolate_info".
     */
    private var pageKey = "astrolate_info"

    private var unscrambleFragment: AstroUnscrambleFragment? = null
    private var pushDetailFragment: AstroPushDetailFragment? = null
    private var informationList: ArrayList<InformationListEntity>? = null

    /**
     * Opens the library in "double" mode under request code 4; onActivityResult reacts to code 4
     * only when the result is not RESULT_OK.
     */
    private fun startDoubleLibrary() {
        val intent = Intent(this@AstrolateDetailActivity, AstrolateLibraryActivity::class.java)
        intent.putExtra("r", pageKey)
        intent.putExtra("type", "double")
        startActivityForResult(intent, 4)
    }

    /**
     * readIntent must run before initData, because initData reads pushType and informationEntity;
     * bindListeners comes last, so tab selections made by setupTabs reach the listener only if the
     * type list arrives after this method returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // White status bar with dark icons; the layout is fitted below the system bars.
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(com.netease.nim.uikit.R.color.white)
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()

        setContentView(R.layout.activity_astrolate_detail)

        readIntent()
        initData()
        bindListeners()
    }

    /**
     * Back reports RESULT_OK to the caller and finishes, the same as the ivBack button.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                setResult(RESULT_OK)
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Only the person is replaced, and only when the extra is present; pushType, selectedTime and
     * pageKey keep their earlier values, then the type list is fetched again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent?.getSerializableExtra("informationList") != null) {
            informationEntity = intent.getSerializableExtra("informationList") as InformationListEntity
        }
        initData()
    }

    /**
     * JSON text of the current settings; it is set together with astroSettingEntity by
     * loadAstroSettings, the wheel-type radio group and result 5.
     */
    private var astroSettingsJson = ""

    /**
     * A getter with side effects: evaluating it stores astroSettingsJson under the modern or the
     * other school key for the current astroType and reloads the chart. Callers write it as a bare
     * statement. When the JSON is empty it neither saves nor reloads.
     */
    private val savedAstroSettings: Unit get() {
        if (!TextUtils.isEmpty(astroSettingsJson)) {
            val isShowModern = SettingsStore.getBooleanPrefTrue("${uid}_isShowModern")
            if (isShowModern) {
                SettingsStore.saveStringPref("${uid}_astro_xd_${astroTypeData?.astroType}", astroSettingsJson)
            } else {
                SettingsStore.saveStringPref("${uid}_astro_gd_${astroTypeData?.astroType}", astroSettingsJson)
            }
            astroTypeData?.let { loadAstroData(it) }
        }
    }

    /**
     * Builds a date-time picker limited to the two bounds below and preselected at the moment
     * shown in tvTime. Only the year of the end bound is changed, so the end keeps the current
     * month, day and time.
     */
    @SuppressLint("SimpleDateFormat")
    private fun showDatePicker() {
        val startCalendar = Calendar.getInstance()
        startCalendar.set(Calendar.YEAR, 1900)
        startCalendar.set(Calendar.MONTH, 0)
        startCalendar.set(Calendar.DAY_OF_MONTH, 1)
        startCalendar.set(Calendar.HOUR_OF_DAY, 0)
        startCalendar.set(Calendar.MINUTE, 0)
        val start = startCalendar.time

        val endCalendar = Calendar.getInstance()
        endCalendar.set(Calendar.YEAR, 2050)
        val end = endCalendar.time

        val datePickerDialog = DatePickerDialog(this)
        datePickerDialog.show()
        datePickerDialog.initPicker()
        datePickerDialog.setPickerType(DatePickerDialog.TYPE_DATE_TIME)
        datePickerDialog.setDateRange(start, end, true)
        // A chosen date is written to tvTime in dateFormat's pattern and the chart is requested
        // again for the current type.
        datePickerDialog.setOnDateSelectedListener { _, date ->
            val dateString = formatDate(date)
            findViewById<TextView>(R.id.tvTime).text = dateString
            astroTypeData?.let { loadAstroData(it) }
            false
        }

        // Throws if tvTime does not match dateFormat, so tvTime must always be written through
        // formatDate or in the same shape.
        val selectDate = Calendar.getInstance()
        selectDate.time = parseDate(findViewById<TextView>(R.id.tvTime).text.toString())
        selectDate.set(Calendar.YEAR, selectDate.get(Calendar.YEAR))
        selectDate.set(Calendar.MONTH, selectDate.get(Calendar.MONTH))
        selectDate.set(Calendar.DAY_OF_MONTH, selectDate.get(Calendar.DATE))
        selectDate.set(Calendar.HOUR_OF_DAY, selectDate.get(Calendar.HOUR_OF_DAY))
        selectDate.set(Calendar.MINUTE, selectDate.get(Calendar.MINUTE))
        datePickerDialog.setSelectedDate(selectDate.time)
    }

    /**
     * Each call inflates a new dropdown below the title with the person's name, sex icon,
     * birthday, city and time zone; informationEntity must be non-null here.
     */
    private fun showDetailPopup() {
        // A focusable popup is dismissed by a tap outside it, and the dismiss listener below
        // clears this flag again.
        isDetailShowing = !isDetailShowing
        if (isDetailShowing) {
            updateNameDrawable(true)
        }
        val contentView = View.inflate(this, R.layout.popup_astrolate_detail, null)
        val window = PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.isTouchable = true
        window.isFocusable = true
        window.showAsDropDown(findViewById<RelativeLayout>(R.id.rlTitle))
        val tvName = contentView.findViewById<TextView>(R.id.tvName)
        val ivSex = contentView.findViewById<ImageView>(R.id.ivSex)
        val tvEdit = contentView.findViewById<TextView>(R.id.tvEditInfo)
        val tvBirthday = contentView.findViewById<TextView>(R.id.tvBirthday)
        val tvAddress = contentView.findViewById<TextView>(R.id.tvAddress)
        val tvTimeZone = contentView.findViewById<TextView>(R.id.tvTimeZone)

        tvName.text = LocaleUtils.convertByPreference(informationEntity!!.name)
        if (informationEntity!!.sex == 1) {
            ivSex.setImageResource(R.drawable.men_icon2)
        } else {
            ivSex.setImageResource(R.drawable.girl_icon2)
        }
        tvBirthday.text = informationEntity!!.birthday
        tvAddress.text = LocaleUtils.convertByPreference(informationEntity!!.city)
        // An empty time_zone is shown as the automatic-zone label; any other value is turned into
        // a display name by AppUtils.getAstroTypeName.
        val timeZone = if (informationEntity!!.time_zone.isNotEmpty()) {
            AppUtils.getAstroTypeName(informationEntity!!.time_zone, this)
        } else {
            resources.getString(R.string.lating_auto)
        }
        tvTimeZone.text = timeZone
        // Dismisses the popup and opens the editor in "edit" mode with the current person under
        // request code 1, whose result replaces the person.
        tvEdit.setOnClickListener {
            window.dismiss()
            val intent = Intent(this@AstrolateDetailActivity, AstrolateEditActivity::class.java)
            if (informationEntity != null) {
                intent.putExtra("informationList", informationEntity)
            }
            intent.putExtra("type", "edit")
            intent.putExtra("r", pageKey)
            startActivityForResult(intent, 1)
        }
        window.setOnDismissListener {
            isDetailShowing = false
            updateNameDrawable(false)
        }
    }

    /**
     * Shows the edit menu under ivEdit. The items open the editor for this person (code 1), the
     * single library with the person's pefect_id as text (code 3) and the editor in "add" mode
     * (code 2).
     */
    private fun showEditMenu() {
        val contentView = View.inflate(this, R.layout.popup_astrolate_edit, null)
        if (editPopupWindow == null) {
            editPopupWindow = PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        editPopupWindow!!.isTouchable = true
        editPopupWindow!!.isFocusable = true
        editPopupWindow!!.showAsDropDown(findViewById<ImageView>(R.id.ivEdit))

        val tvEdit = contentView.findViewById<TextView>(R.id.tvEdit)
        val tvLibrary = contentView.findViewById<TextView>(R.id.tvLibrary)
        val tvAdd = contentView.findViewById<TextView>(R.id.tvAdd)
        val tvGroup = contentView.findViewById<TextView>(R.id.tvGroup)

        tvEdit.setOnClickListener {
            dismissEditPopup()
            val intent = Intent(this@AstrolateDetailActivity, AstrolateEditActivity::class.java)
            if (informationEntity != null) {
                intent.putExtra("informationList", informationEntity)
            }
            intent.putExtra("type", "edit")
            intent.putExtra("r", pageKey)
            startActivityForResult(intent, 1)
        }

        tvLibrary.setOnClickListener {
            dismissEditPopup()
            val intent = Intent(this@AstrolateDetailActivity, AstrolateLibraryActivity::class.java)
            intent.putExtra("r", pageKey)
            intent.putExtra("type", "single")
            // A null informationEntity gives the text "null" here, because toString is called on
            // the nullable value.
            intent.putExtra("id", informationEntity?.pefect_id.toString())
            startActivityForResult(intent, 3)
        }

        tvAdd.setOnClickListener {
            dismissEditPopup()
            val intent = Intent(this@AstrolateDetailActivity, AstrolateEditActivity::class.java)
            intent.putExtra("type", "add")
            intent.putExtra("r", pageKey)
            startActivityForResult(intent, 2)
        }

        tvGroup.setOnClickListener {
        }
    }

    private fun dismissEditPopup() {
        editPopupWindow?.dismiss()
    }

    /**
     * commitAllowingStateLoss does not throw when the activity has already saved its state, for
     * example when a request callback arrives late; the swap may then be lost if the activity is
     * recreated.
     */
    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment).commitAllowingStateLoss()
    }

    /**
     * Runs after a person is edited, added or picked. It shows the unscramble fragment from the
     * last chart, selects tab 1 and reapplies the current type; then, when there are at least two
     * types, it sets the current type to index 1, resets the question and school labels and
     * requests the chart again.
     */
    private fun showUnscrambleTab() {
        selectedTabIndex = 1
        findViewById<RelativeLayout>(R.id.pushContainer).visibility = View.GONE
        val newTab = unscrambleFragment
        if (newTab != null) {
            replaceFragment(newTab)
        }
        val tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(selectedTabIndex)
        tab?.select()
        if (astroTypeData != null) {
            applyAstroType(astroTypeData!!)
        }
        if (astroTypeList.size > 1) {
            astroTypeData = astroTypeList[1]
            findViewById<TextView>(R.id.tvQuestion).text = resources.getString(R.string.astrolate_unscramble)
            if (SettingsStore.getBooleanPrefTrue("${uid}_isShowModern")) {
                findViewById<TextView>(R.id.tvFaction).text = resources.getString(R.string.switch_ancient)
            } else {
                findViewById<TextView>(R.id.tvFaction).text = resources.getString(R.string.switch_modern)
            }
            loadAstroData(astroTypeData!!)
        }
    }

    private fun parseDate(dateStr: String): Date = dateFormat.parse(dateStr)

    private fun formatDate(date: Date): String = dateFormat.format(date)

    /**
     * Bottom sheet with two radio groups. The saved choices are checked before the listeners are
     * attached, so opening the sheet does not save anything or trigger a reload.
     */
    private fun showSettingPopup() {
        val contentView = View.inflate(this, R.layout.popup_astrolate_setting, null)
        val settingPopupWindow = PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        settingPopupWindow.isTouchable = true
        settingPopupWindow.isFocusable = false
        settingPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)

        val flBg = contentView.findViewById<FrameLayout>(R.id.flBg)
        val ivClose = contentView.findViewById<ImageView>(R.id.ivClose)
        val rgSetting = contentView.findViewById<RadioGroup>(R.id.rgSetting)
        val rgWheelType = contentView.findViewById<RadioGroup>(R.id.rgWheelType)
        val rbHideElement = contentView.findViewById<RadioButton>(R.id.rbHideElement)
        val rbShowElement = contentView.findViewById<RadioButton>(R.id.rbShowElement)
        val rbTwelveHouse = contentView.findViewById<RadioButton>(R.id.rbTwelveHouse)
        val rbEightHouse = contentView.findViewById<RadioButton>(R.id.rbEightHouse)
        // The symbol flag defaults to false (hidden); the classic flag uses getBooleanPref, whose
        // default is set in SettingsStore.
        if (SettingsStore.getBooleanPrefFalse("${uid}_isShowSymbol")) {
            rbShowElement.isChecked = true
        } else {
            rbHideElement.isChecked = true
        }
        if (SettingsStore.getBooleanPref("${uid}_isShowClassic")) {
            rbTwelveHouse.isChecked = true
        } else {
            rbEightHouse.isChecked = true
        }
        val rlMore = contentView.findViewById<RelativeLayout>(R.id.rlMore)
        flBg.setOnClickListener { settingPopupWindow.dismiss() }
        ivClose.setOnClickListener {
            settingPopupWindow.dismiss()
        }
        // The symbol choice only changes the drawing and its flag; no new chart request is made.
        rgSetting.setOnCheckedChangeListener { radioGroup, checkedId ->
            when (checkedId) {
                R.id.rbShowElement -> {
                    findViewById<AstrolabeView>(R.id.astroView).setShowSymbol(true)
                    SettingsStore.saveNamedFlag("${uid}_isShowSymbol", true)
                }
                R.id.rbHideElement -> {
                    findViewById<AstrolabeView>(R.id.astroView).setShowSymbol(false)
                    SettingsStore.saveNamedFlag("${uid}_isShowSymbol", false)
                }
            }
        }
        // The wheel choice writes astro_type and the classic flag, serializes the settings, and
        // evaluates savedAstroSettings to store them for this type and school and reload the
        // chart.
        rgWheelType.setOnCheckedChangeListener { radioGroup, checkedId ->
            if (checkedId == R.id.rbTwelveHouse) {
                astroSettingEntity?.astro_type = 0
                SettingsStore.saveBooleanPref("${uid}_isShowClassic", true)
            } else {
                astroSettingEntity?.astro_type = 1
                SettingsStore.saveBooleanPref("${uid}_isShowClassic", false)
            }
            val json = Gson().toJson(astroSettingEntity)
            astroSettingsJson = json
            savedAstroSettings
        }
        // Opens the detail settings under request code 5 with the current astroType; its result
        // carries the edited settings JSON. Needs astroTypeData to be set.
        rlMore.setOnClickListener {
            startActivityForResult<AstroDetailSettingActivity>(5, "type" to astroTypeData!!.astroType)
            settingPopupWindow.dismiss()
        }
    }

    /**
     * Each call builds a new dropdown with a five-column grid of the types. Picking a type only
     * selects the tab at that position, and the tab listener then loads the chart; picking the
     * current position does nothing.
     */
    private fun showTypePopup() {
        isArrowUp = !isArrowUp
        if (isArrowUp) {
            findViewById<ImageView>(R.id.ivArrow).setImageResource(R.drawable.arrow_top_icon)
        } else {
            findViewById<ImageView>(R.id.ivArrow).setImageResource(R.drawable.arrow_bottom_icon)
        }
        val contentView = View.inflate(this, R.layout.popup_type, null)
        typePopupWindow = PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        typePopupWindow!!.isTouchable = true
        typePopupWindow!!.isFocusable = true
        typePopupWindow!!.showAsDropDown(findViewById<LinearLayout>(R.id.rl))
        val rvType = contentView.findViewById<RecyclerView>(R.id.rvType)
        setupRecycler(rvType)
        typeAdapter?.setOnTypeSelectedListener(object : AstroTypeAdapter.OnTypeSelectedListener {
            override fun onTypeSelected(position: Int, type: AstroList.AstroType2) {
                if (selectedTabIndex == position) return
                typeAdapter!!.setSelectedIndex(position)
                val tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)
                tab?.select()
                typePopupWindow?.dismiss()
            }
        })
        typePopupWindow!!.setOnDismissListener {
            isArrowUp = false
            findViewById<ImageView>(R.id.ivArrow).setImageResource(R.drawable.arrow_bottom_icon)
        }
    }

    /**
     * A new adapter is made each time the popup opens, so the listener set in showTypePopup always
     * belongs to the grid that is on screen.
     */
    private fun setupRecycler(rvType: RecyclerView) {
        val layoutManager = GridLayoutManager(this, 5)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        rvType.layoutManager = layoutManager
        typeAdapter = AstroTypeAdapter(this)
        rvType.adapter = typeAdapter
        typeAdapter?.setAstroTypes(astroTypeList)
        typeAdapter?.setSelectedIndex(if (selectedTabIndex == -1) 1 else selectedTabIndex)
    }

    /**
     * Fetches the chart types; the second argument is 0 in normal mode and 1 in push mode. The
     * callback returns early if the activity is finishing or the result or its list is null, and
     * errors are ignored.
     */
    private fun loadAstroTypes() {
        ApiRequests.getSwetestShowType(1, if (pushType.isEmpty()) 0 else 1, object : ResultCallback2<AstroList> {
            override fun onComplete(requestCode: Int, result: AstroList?) {
                if (isFinishing) {
                    return
                }
                if (result == null) {
                    return
                }
                if (result.list == null) {
                    return
                }
                astroTypeList = result.list!!
                // The default type is picked from the unfiltered list: index 1 in normal mode,
                // index 0 in push mode.
                astroTypeData = if (pushType.isEmpty()) {
                    astroTypeList[1]
                } else {
                    astroTypeList[0]
                }
                setupTabs()
            }

            override fun onException(e: ApiException?) {

            }

            override fun onPreExecute() {

            }
        })
    }

    /**
     * Rebuilds the tabs from types whose showTab is not 0 and replaces astroTypeList with exactly
     * those types. Example: a server list A(showTab 1), B(0), C(2) gives tabs A and C, the list
     * becomes [A, C], and tab 1 maps to C.
     */
    private fun setupTabs() {
        isAutoSelecting = false
        findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()
        filteredTypeList = ArrayList()
        if (astroTypeList.size > 0) {
            var i = 0
            val size = astroTypeList.size
            while (i < size) {
                val type = astroTypeList[i]
                if (type.showTab != 0) {
                    findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setText(type.name))
                    filteredTypeList.add(type)
                }
                i++
            }
        }
        astroTypeList = filteredTypeList
        // Selecting the default tab fires the tab listener, which applies that type and requests
        // its chart.
        if (pushType.isEmpty()) {
            if (astroTypeList.size > 1) {
                val tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)
                tab?.select()
            }
        } else {
            if (astroTypeList.size > 0) {
                val tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)
                tab?.select()
            }
        }
        findViewById<TabLayout>(R.id.tabLayout).setTabRippleColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.blue)))
    }

    /**
     * Picks the settings for the current school and type: the saved JSON when present, otherwise
     * the bundled asset for that school. Example: uid 7, modern school, astroType 4 reads key
     * "7_astro_xd_4". Must run before loadAstroData, which needs astroSettingEntity.
     */
    private fun loadAstroSettings() {
        val isShowModern = SettingsStore.getBooleanPrefTrue("${uid}_isShowModern")
        val settingJson: String
        if (isShowModern) {
            if (TextUtils.isEmpty(SettingsStore.getStringPref("${uid}_astro_xd_${astroTypeData?.astroType}"))) {
                settingJson = AssetReader.readAssetAsString(this, "astro_modern_settings.json")
            } else {
                settingJson = SettingsStore.getStringPref("${uid}_astro_xd_${astroTypeData?.astroType}")
            }
        } else {
            if (TextUtils.isEmpty(SettingsStore.getStringPref("${uid}_astro_gd_${astroTypeData?.astroType}"))) {
                settingJson = AssetReader.readAssetAsString(this, "astro_ancient_settings.json")
            } else {
                settingJson = SettingsStore.getStringPref("${uid}_astro_gd_${astroTypeData?.astroType}")
            }
        }
        astroSettingsJson = settingJson
        astroSettingEntity = AstroSettingParser.parse(settingJson)
    }

    /**
     * Builds the chart request from the person, the type and the moment in tvTime, and draws the
     * reply. The settings JSON is serialized after astro_type is reset, so the request always
     * carries the current wheel choice.
     */
    private fun loadAstroData(data: AstroList.AstroType2) {
        val isClassWheel = SettingsStore.getBooleanPref("${uid}_isShowClassic")
        if (isClassWheel) {
            astroSettingEntity!!.astro_type = 0
        } else {
            astroSettingEntity!!.astro_type = 1
        }
        // The radius is half the screen width in pixels, for example 540 on a 1080-pixel-wide
        // screen.
        val radius = AppUtils.getScreenWidth(this) / 2
        val request = AstroRequestData()
        request.setHref(data.href)
        request.setSex(informationEntity?.sex.toString())
        request.setBirthday(informationEntity!!.birthday)
        request.setDate_param(data.dateParam)
        request.setTime(findViewById<TextView>(R.id.tvTime).text.toString())
        request.setRadius(radius.toString())
        request.setName(informationEntity!!.name)
        // For astroType 4, current coordinates (now_lat, now_lng) are used when they are
        // non-empty; in every other case the stored lat and lng are used.
        val lat: String = if (data.astroType == 4 && informationEntity!!.now_lat.isNotEmpty()) {
            informationEntity!!.now_lat
        } else {
            informationEntity!!.lat
        }
        request.setLat(lat)
        val lng: String = if (data.astroType == 4 && informationEntity!!.now_lng.isNotEmpty()) {
            informationEntity!!.now_lng
        } else {
            informationEntity!!.lng
        }
        request.setLng(lng)
        request.setAstro_type(data.astroType.toString())
        request.setTime_zone(informationEntity!!.time_zone)
        val json = Gson().toJson(astroSettingEntity)
        request.setSetting(json)
        request.setSummer(informationEntity!!.summer)
        ApiRequests.getSwetestNew(request, pageKey, object : ResultCallback2<AstroResult?> {
            override fun onPreExecute() {
                showDefaultLoading()
            }

            // The loading indicator shown in onPreExecute is dismissed here before any other
            // check; a reply without astro draws nothing.
            override fun onComplete(requestCode: Int, result: AstroResult?) {
                dismissLoading()
                if (isFinishing || result == null) {
                    return
                }
                if (result.astro != null) {
                    showAstroChart(result.astro!!)
                }
            }

            // On an error the loading indicator is dismissed only while the activity is still
            // alive, then the message is shown as a toast.
            override fun onException(e: ApiException?) {
                if (isFinishing) {
                    return
                }
                dismissLoading()
                showToast(e?.message)
            }
        })
    }

    /**
     * Stores the reply for the parameters screen and, only when it carries params, shows the chart
     * panels. When SettingsStore.isAuditingStatus() is false the ask area is hidden and no new
     * fragment is made; otherwise each chart creates a new unscramble fragment (normal mode) or
     * push detail fragment (push mode).
     */
    private fun showAstroChart(entity: AstroEntity) {
        astroEntity = entity
        if (entity.params != null) {
            findViewById<RelativeLayout>(R.id.rlAction).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlAstro).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llChange).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.flContainer).visibility = View.VISIBLE
            if (!SettingsStore.isAuditingStatus())
                findViewById<RelativeLayout>(R.id.askLayout).visibility = View.GONE
            else {
                if (pushType.isEmpty()) {
                    findViewById<View>(R.id.view).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.askLayout).visibility = View.VISIBLE
                    unscrambleFragment = AstroUnscrambleFragment.newInstance("single", findViewById<TextView>(R.id.tvTime).text.toString(), informationEntity!!, astroSettingsJson, astroTypeData!!.astroType)
                } else {
                    pushDetailFragment = AstroPushDetailFragment.create("single", pushType, findViewById<TextView>(R.id.tvTime).text.toString(), astroTypeData!!, informationEntity!!, informationEntity!!)
                }
            }
            val astrolabeView = findViewById<AstrolabeView>(R.id.astroView)
            // returnPlanet 2 draws with the double radius and data setters; every other value uses
            // the single ones.
            if (astroTypeData!!.returnPlanet == 2) {
                astrolabeView.setDoubleAstroRaduis(entity)
                astrolabeView.setDoubleAstroData(entity)
            } else {
                astrolabeView.setSingleAstroRaduis(entity)
                astrolabeView.setSingleAstroData(entity)
            }
            // The wheel type and symbol flag are applied after the data, so the view uses the
            // current settings.
            if (astroSettingEntity != null)
                astrolabeView.setAstroType(astroSettingEntity!!.astro_type)
            astrolabeView.setShowSymbol(SettingsStore.getBooleanPrefFalse("${uid}_isShowSymbol"))
            if (pushType.isEmpty()) {
                if (unscrambleFragment != null) {
                    replaceFragment(unscrambleFragment!!)
                }
            } else {
                if (pushDetailFragment != null) {
                    replaceFragment(pushDetailFragment!!)
                }
            }
        }
    }

    /**
     * Makes the type current, updates the title, question, interval label and time, then loads
     * that type's settings before requesting its chart; the order matters because loadAstroData
     * needs the settings.
     */
    private fun applyAstroType(type: AstroList.AstroType2) {
        astroTypeData = type
        astroType = type.astroType
        // Titles containing this fixed text get the person's name appended in bold monospace
        // through Html.fromHtml.
        if (type.title.contains("本命盘")) {
            findViewById<TextView>(R.id.tvShowName).text = Html.fromHtml(LocaleUtils.convertByPreference(type.title) + " <b><tt>" + informationEntity!!.name + "</tt></b>")
        } else {
            findViewById<TextView>(R.id.tvShowName).text = LocaleUtils.convertByPreference(type.title)
        }
        findViewById<TextView>(R.id.tvQuestion).text = LocaleUtils.convertByPreference(type.question)
        // The time-step controls show only for types with a dateParam, and the interval and the
        // stored time are applied only then; an intervalType outside 1 to 5 leaves the label
        // unchanged.
        findViewById<RelativeLayout>(R.id.pushContainer).visibility = if (type.dateParam.isEmpty()) View.GONE else View.VISIBLE
        if (type.dateParam.isNotEmpty()) {
            intervalType = type.intervalType
            when (intervalType) {
                1 -> findViewById<TextView>(R.id.tvInterval).text = String.format(resources.getString(R.string.interval_time), resources.getString(R.string.astrolate_hour))
                2 -> findViewById<TextView>(R.id.tvInterval).text = String.format(resources.getString(R.string.interval_time), resources.getString(R.string.astrolate_day))
                3 -> findViewById<TextView>(R.id.tvInterval).text = String.format(resources.getString(R.string.interval_time), resources.getString(R.string.astrolate_week))
                4 -> findViewById<TextView>(R.id.tvInterval).text = String.format(resources.getString(R.string.interval_time), resources.getString(R.string.astrolate_month))
                5 -> findViewById<TextView>(R.id.tvInterval).text = String.format(resources.getString(R.string.interval_time), resources.getString(R.string.astrolate_year))
                else -> {
                }
            }
            if (selectedTime.isNotEmpty()) {
                findViewById<TextView>(R.id.tvTime).text = selectedTime.replace("-", ".")
            }
        }
        loadAstroSettings()
        loadAstroData(type)
    }

    /**
     * Starts the type request, which returns later, and sets the name and school labels now. In
     * normal mode the start time is the current moment; in push mode the "time" extra read earlier
     * is kept.
     */
    private fun initData() {
        loadAstroTypes()
        if (informationEntity != null) {
            findViewById<TextView>(R.id.tvName).text = LocaleUtils.convertByPreference(informationEntity?.name + "的命盘")
            if (pushType.isEmpty()) {
                selectedTime = formatDate(Calendar.getInstance().time)
            }
        }
        if (SettingsStore.getBooleanPrefTrue("${uid}_isShowModern")) {
            findViewById<TextView>(R.id.tvFaction).text = resources.getString(R.string.switch_ancient)
        } else {
            findViewById<TextView>(R.id.tvFaction).text = resources.getString(R.string.switch_modern)
        }
    }

    /**
     * Reads the caller's extras; each field keeps its default when its extra is missing.
     */
    private fun readIntent() {
        if (intent.hasExtra("r")) {
            val rValue = intent.getStringExtra("r")
            if (rValue!!.isNotEmpty()) {
                pageKey = "$rValue...$pageKey"
            }
        }
        if (intent.hasExtra("pushType")) {
            pushType = intent.getStringExtra("pushType").toString()
        }
        if (intent.hasExtra("time")) {
            selectedTime = intent.getStringExtra("time").toString()
        }
        if (intent.getSerializableExtra("informationList") != null) {
            informationEntity = intent.getSerializableExtra("informationList") as InformationListEntity?
        }
    }

    /**
     * Marks the chosen interval with the blue icon under its button and puts the other icon under
     * the others. setCompoundDrawables draws nothing without bounds, so bounds are set from each
     * drawable's minimum size.
     */
    private fun updateIntervalDrawables() {
        val drawableOn = ContextCompat.getDrawable(this, R.drawable.right_blue_icon)
        if (drawableOn != null) {
            drawableOn.setBounds(0, 0, drawableOn.minimumWidth, drawableOn.minimumHeight)
        }

        val drawableOff = ContextCompat.getDrawable(this, R.drawable.icon_24_origin_bg)
        if (drawableOff != null) {
            drawableOff.setBounds(0, 0, drawableOff.minimumWidth, drawableOff.minimumHeight)
        }

        hourRadio?.setCompoundDrawables(null, null, null, if (intervalType == 1) drawableOn else drawableOff)
        dayRadio?.setCompoundDrawables(null, null, null, if (intervalType == 2) drawableOn else drawableOff)
        weekRadio?.setCompoundDrawables(null, null, null, if (intervalType == 3) drawableOn else drawableOff)
        monthRadio?.setCompoundDrawables(null, null, null, if (intervalType == 4) drawableOn else drawableOff)
        yearRadio?.setCompoundDrawables(null, null, null, if (intervalType == 5) drawableOn else drawableOff)
    }

    /**
     * Buttons of the most recently opened interval popup; null until that popup has been shown
     * once.
     */
    private var hourRadio: RadioButton? = null
    private var dayRadio: RadioButton? = null
    private var weekRadio: RadioButton? = null
    private var monthRadio: RadioButton? = null
    private var yearRadio: RadioButton? = null

    /**
     * Dropdown over tvInterval, shifted up by 200 pixels. The current interval is checked before
     * the listener is attached, so opening the popup changes nothing.
     */
    private fun showIntervalPopup() {
        val contentView = View.inflate(this, R.layout.popup_astrolate_interval, null)
        val window = PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.isTouchable = true
        window.isFocusable = true
        window.showAsDropDown(findViewById<TextView>(R.id.tvInterval), 0, -200, Gravity.TOP)
        val rgInterval = contentView.findViewById<RadioGroup>(R.id.rgInterval)
        hourRadio = contentView.findViewById<RadioButton>(R.id.rbHour)
        dayRadio = contentView.findViewById<RadioButton>(R.id.rbDay)
        weekRadio = contentView.findViewById<RadioButton>(R.id.rbWeek)
        monthRadio = contentView.findViewById<RadioButton>(R.id.rbMonth)
        yearRadio = contentView.findViewById<RadioButton>(R.id.rbYear)
        if (intervalType == 1) {
            hourRadio!!.isChecked = true
            intervalType = 1
        } else if (intervalType == 2) {
            dayRadio!!.isChecked = true
            intervalType = 2
        } else if (intervalType == 3) {
            weekRadio!!.isChecked = true
            intervalType = 3
        } else if (intervalType == 4) {
            monthRadio!!.isChecked = true
            intervalType = 4
        } else if (intervalType == 5) {
            yearRadio!!.isChecked = true
            intervalType = 5
        }
        updateIntervalDrawables()
        // A choice changes intervalType, the label and the icons and closes the popup; no chart is
        // requested until the time is next moved.
        rgInterval.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbHour -> {
                    intervalType = 1
                    findViewById<TextView>(R.id.tvInterval).text = String.format(resources.getString(R.string.interval_time), resources.getString(R.string.astrolate_hour))
                }
                R.id.rbDay -> {
                    intervalType = 2
                    findViewById<TextView>(R.id.tvInterval).text = String.format(resources.getString(R.string.interval_time), resources.getString(R.string.astrolate_day))
                }
                R.id.rbWeek -> {
                    intervalType = 3
                    findViewById<TextView>(R.id.tvInterval).text = String.format(resources.getString(R.string.interval_time), resources.getString(R.string.astrolate_week))
                }
                R.id.rbMonth -> {
                    intervalType = 4
                    findViewById<TextView>(R.id.tvInterval).text = String.format(resources.getString(R.string.interval_time), resources.getString(R.string.astrolate_month))
                }
                R.id.rbYear -> {
                    intervalType = 5
                    findViewById<TextView>(R.id.tvInterval).text = String.format(resources.getString(R.string.interval_time), resources.getString(R.string.astrolate_year))
                }
            }
            updateIntervalDrawables()
            window.dismiss()
        }
    }

    // direction 0 moves back by one interval, any other value moves forward
    private fun shiftTime(direction: Int) {
        val calendar = Calendar.getInstance()
        calendar.time = parseDate(findViewById<TextView>(R.id.tvTime).text.toString())
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE))
        when (intervalType) {
            1 -> calendar.add(Calendar.HOUR_OF_DAY, if (direction != 0) 1 else -1)
            2 -> calendar.add(Calendar.DAY_OF_MONTH, if (direction != 0) 1 else -1)
            3 -> calendar.add(Calendar.DAY_OF_WEEK, if (direction == 0) -7 else 7)
            4 -> calendar.add(Calendar.MONTH, if (direction != 0) 1 else -1)
            5 -> calendar.add(Calendar.YEAR, if (direction != 0) 1 else -1)
        }
        val newDate = calendar.time
        findViewById<TextView>(R.id.tvTime).text = formatDate(newDate)
        astroTypeData?.let { loadAstroData(it) }
    }

    /**
     * Shows an up arrow to the right of the name while the detail popup is open and a down arrow
     * otherwise.
     */
    private fun updateNameDrawable(show: Boolean) {
        val arrow: Drawable? = if (show) ContextCompat.getDrawable(this, R.drawable.arrow_top_icon)
        else ContextCompat.getDrawable(this, R.drawable.arrow_bottom_icon)
        if (arrow != null) {
            arrow.setBounds(0, 0, arrow.minimumWidth, arrow.minimumHeight)
        }
        findViewById<TextView>(R.id.tvName)?.setCompoundDrawables(null, null, arrow, null)
    }

    /**
     * Wires every control on the screen; tab selection is where the current chart type changes.
     */
    private fun bindListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }

        findViewById<TextView>(R.id.tvName).setOnClickListener {
            showDetailPopup()
        }

        findViewById<ImageView>(R.id.ivEdit).setOnClickListener {
            showEditMenu()
        }

        findViewById<LinearLayout>(R.id.llArrow).setOnClickListener {
            showTypePopup()
        }

        // Writes the chart view as a timestamp-named PNG under the app's external files folder,
        // then adds it to the gallery. PNG is lossless, so the quality of 100 has no effect; any
        // exception is ignored.
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            val folder = File(getExternalFilesDir(null).toString() + "/星盘图")
            val fileName = System.currentTimeMillis().toString() + ".png"
            if (!folder.exists()) {
                folder.mkdirs()
            }
            try {
                val fos = FileOutputStream(folder.path + "/" + fileName)
                val bitmap = AppUtils.captureView(this@AstrolateDetailActivity, findViewById<AstrolabeView>(R.id.astroView))
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    fos.close()
                    AppUtils.saveImageToGallery(File(folder.path + "/" + fileName))
                    imagePath = folder.toString() + "/" + fileName
                }
            } catch (ignored: Exception) {
            }
        }

        // Opens the parameters screen with the last chart reply; needs astroTypeData to be set.
        findViewById<TextView>(R.id.tvParams).setOnClickListener {
            val intent = Intent(this@AstrolateDetailActivity, AstrolabeParamsActivity::class.java)
            intent.putExtra("type", "single")
            intent.putExtra("astro_type", astroType)
            intent.putExtra("return_planet", astroTypeData!!.returnPlanet)
            intent.putExtra("astroEntity", astroEntity)
            startActivity(intent)
        }

        // Opens the consultation screen with a list holding only this person, the current type and
        // the moment from tvTime.
        findViewById<RelativeLayout>(R.id.askLayout).setOnClickListener {
            informationList = ArrayList()
            if (informationEntity != null) informationList!!.add(informationEntity!!)
            val intent = Intent(this@AstrolateDetailActivity, AstrologerSolutionActivity::class.java)
            intent.putExtra("r", pageKey)
            intent.putExtra("type", "single")
            intent.putExtra("astroType", astroTypeData!!.astroType)
            intent.putExtra("astroInfoList", informationList)
            intent.putExtra("linkDate", findViewById<TextView>(R.id.tvTime).text.toString())
            startActivity(intent)
        }

        // Flips the school flag and its label, then loads the settings saved for the new school
        // before requesting the chart again.
        findViewById<TextView>(R.id.tvFaction).setOnClickListener {
            if (SettingsStore.getBooleanPrefTrue("${uid}_isShowModern")) {
                SettingsStore.saveFlagPref("${uid}_isShowModern", false)
                findViewById<TextView>(R.id.tvFaction).text = resources.getString(R.string.switch_modern)
            } else {
                SettingsStore.saveFlagPref("${uid}_isShowModern", true)
                findViewById<TextView>(R.id.tvFaction).text = resources.getString(R.string.switch_ancient)
            }
            loadAstroSettings()
            astroTypeData?.let { loadAstroData(it) }
        }

        findViewById<ImageView>(R.id.ivSetting).setOnClickListener {
            showSettingPopup()
        }

        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            shiftTime(0)
        }

        findViewById<ImageView>(R.id.ivRight).setOnClickListener {
            shiftTime(1)
        }

        findViewById<TextView>(R.id.tvInterval).setOnClickListener {
            showIntervalPopup()
        }

        findViewById<RelativeLayout>(R.id.rlTime).setOnClickListener {
            showDatePicker()
        }

        // Tab selections, whether made by setupTabs, the type popup or the user, decide the
        // current type.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    selectedTabIndex = tab.position
                    astroTypeData = if (selectedTabIndex == 0) astroTypeList[selectedTabIndex] else astroTypeList[selectedTabIndex]
                    // Tab 0 with astroType 0 is not charted here; it opens the double library, but
                    // only when isAutoSelecting is true, so never for the first selection after a
                    // rebuild.
                    if (selectedTabIndex == 0 && astroTypeData!!.astroType == 0) {
                        if (isAutoSelecting) {
                            startDoubleLibrary()
                        }
                    } else {
                        // Other tabs apply their type after a 100 ms delay on this thread's
                        // looper, reading astroTypeData at that time.
                        val handler = Handler()
                        handler.postDelayed({ astroTypeData?.let { applyAstroType(it) } }, 100)
                    }
                    isAutoSelecting = true
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
    }


    /**
     * Handles results from the screens started above. With RESULT_OK: code 3 copies the listed
     * fields of the picked person into the current one (other fields are kept), codes 1 and 2
     * replace the person, and code 5 takes the edited settings JSON. Any other result acts only
     * for code 4.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                3 -> {
                    val entity = data?.getSerializableExtra("informationListEntity") as InformationListEntity
                    // Only name, id, sex, birthday, city and coordinates are copied, so time_zone,
                    // summer and the now_ fields keep the previous person's values.
                    if (informationEntity == null) informationEntity = InformationListEntity()
                    informationEntity!!.name = entity.name
                    informationEntity!!.pefect_id = entity.pefect_id
                    informationEntity!!.sex = entity.sex
                    informationEntity!!.birthday = entity.birthday
                    informationEntity!!.city = entity.city
                    informationEntity!!.lng = entity.lng
                    informationEntity!!.lat = entity.lat
                    findViewById<TextView>(R.id.tvName).text = LocaleUtils.convertByPreference(informationEntity?.name + "的命盘")
                    showUnscrambleTab()
                }
                1, 2 -> {
                    // A null extra leaves no person and skips the redraw.
                    informationEntity =
                        data?.getSerializableExtra("informationList") as InformationListEntity?
                    if (informationEntity != null) {
                        findViewById<TextView>(R.id.tvName).text =
                            LocaleUtils.convertByPreference(informationEntity?.name + "的命盘")
                        showUnscrambleTab()
                    }
                }
                5 -> {
                    // The returned JSON replaces the settings, then evaluating savedAstroSettings
                    // stores it for the current type and school and reloads the chart.
                    astroSettingsJson = data?.getStringExtra("json").toString()
                    astroSettingEntity = AstroSettingParser.parse(astroSettingsJson)
                    savedAstroSettings
                }
            }
        } else {
            // Leaving the double library without RESULT_OK returns to the unscramble tab.
            if (requestCode == 4) {
                showUnscrambleTab()
            }
        }
    }

    companion object
}
