/*
 * Collects a profile (name, gender, birth date, birth and current place, time zone, summer-time
 * flag) and submits it in two network steps. onCreate reads the intent extras, loads time-zone
 * options from an asset, and starts background requests for rookie status and nickname, whose
 * results land in fields and preferences. Picker screens report back through onActivityResult,
 * which fills text views and coordinates, and each change reruns updateStartButton. The start
 * button validates the fields, fills personInfo, syncs the person and then saves the profile.
 * After that, handleBackPressed either finishes with RESULT_OK or calls next, which picks the
 * following screen from the stored new-user flag.
 */
package com.evlarix.astrolabe.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.listener.Callback
import com.evlarix.astrolabe.entity.AstroType
import com.evlarix.astrolabe.entity.InformationListEntity
import com.evlarix.astrolabe.entity.NickNameBody
import com.evlarix.astrolabe.entity.PerfectBody
import com.evlarix.astrolabe.entity.Person
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AssetReader
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.BroadcastUtil
import com.evlarix.astrolabe.utils.LogoutHelper
import com.evlarix.astrolabe.utils.PreferenceHelper
import com.evlarix.astrolabe.view.pickerView.WheelPickerDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_perfect_information.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import com.evlarix.astrolabe.utils.locale.LocaleUtils

/**
 * 完善个人信息页。
 *
 * - fromStart=true：完成后走 [next]，返回键回到 [GuideLoginActivity]
 * - fromStart=false：完成后 setResult(RESULT_OK) 返回
 */
class PerfectInformationActivity : BaseActivity(), View.OnClickListener {

    /**
     * Passed to AstroUtils.handleDeepLink and matched in onActivityResult; the two codes must
     * differ so that place and birthday results can be told apart.
     */
    private val placeRequestCode = 1
    private val birthdayRequestCode = 2

    /**
     * Set only by submitPerfectInfo; while it is still null, next() returns for a new user without
     * navigating.
     */
    private var informationEntity: InformationListEntity? = null

    /**
     * Sent as the last PerfectBody field; readIntentExtras prefixes the referer, so referer "home"
     * gives "home...perfect_information".
     */
    private var pageName: String = "perfect_information"

    /** 时区全名相关配置（从 assets astro_time_zone_settings.json 加载） */
    private var astroTypes: ArrayList<AstroType> = ArrayList()

    /**
     * The four coordinates are stored via toString() of the picker values and go unchanged into
     * the entity and PerfectBody; each stays at its initial value until its place is picked.
     */
    private var birthLng = ""
    private var birthLat = ""
    private var nowLng = ""
    private var nowLat = ""
    /**
     * Records which row opened the shared place picker: 1 for the birth place, 2 for the current
     * place; any other value makes onActivityResult drop the picked place.
     */
    private var placeTarget = 0
    /**
     * 1 for rb_male and 2 for rb_female, set by the radio group; it starts at 1 before any check.
     */
    private var gender = 1
    /**
     * Sent to the server and preselected in the wheel picker; it is replaced by the type the
     * picker returns.
     */
    private var timeZone = "8E"
    /**
     * Filled by setBirthDate from the parsed birthday and copied into personInfo on submit.
     */
    private var birthYear = 0
    private var birthMonth = 0
    private var birthDay = 0
    /**
     * Set to false by setBirthDate when the date is not before now; the start button then shows a
     * toast instead of submitting.
     */
    private var isDateValid = true
    /**
     * Written by fetchNickname; if that request fails or has not returned by the time the button
     * is pressed, the initial value is used.
     */
    private var nickName = ""
    private var fromStart = false
    private var isRegister = false
    /**
     * One instance is reused across presses, and each press overwrites its fields before syncing.
     */
    private val personInfo = Person()

    /** 夏令时 0=否 1=是 */
    private var summerFlag = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.black)
            .keyboardEnable(false)
            .init()

        setContentView(R.layout.activity_perfect_information)

        readIntentExtras()
        loadTimeZones()
        fetchRookieStatus()
        fetchNickname()
        bindListeners()

        AstroUtils.logUmengEvent(this, "Userinfo")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed in both modes: with fromStart it resets the stored version and returns
        // to the guide login, otherwise it finishes with RESULT_OK, exactly as a successful save
        // does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromStart) {
                goToGuideLogin()
            } else {
                handleBackPressed()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /** 处理选择地点 / 出生日期页面返回的结果。 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == placeRequestCode) {
            if (data != null) {
                // The picker returns a serialized HashMap under "ActivityResult"; a missing or
                // empty map leaves the fields and button untouched.
                val resultMap = data.getSerializableExtra("ActivityResult") as HashMap<*, *>?
                if (resultMap != null && resultMap.size > 0) {
                    val city = resultMap["city"]
                    val lng = resultMap["lng"]
                    val lat = resultMap["lat"]
                    // placeTarget was set by openPlacePicker just before the launch, because the
                    // result itself does not say which row asked for it.
                    when (placeTarget) {
                        1 -> {
                            birthLng = lng.toString()
                            birthLat = lat.toString()
                            tv_place.text = city.toString()
                        }
                        2 -> {
                            nowLng = lng.toString()
                            nowLat = lat.toString()
                            tv_place2.text = city.toString()
                        }
                    }
                    updateStartButton()
                }
            }
        } else if (requestCode == birthdayRequestCode && data != null) {
            val resultMap = data.getSerializableExtra("ActivityResult") as HashMap<*, *>?
            if (resultMap != null && resultMap.size > 0) {
                val result = resultMap["birthday"]
                tv_date.text = result.toString()
                // The string must match "yyyy.MM.dd HH:mm": "1990.05.20 08:30" parses to 20 May
                // 1990, while another format makes parse throw a ParseException.
                val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm")
                val date = dateFormat.parse(result as String)
                setBirthDate(date)
                updateStartButton()
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Both date and place open other screens through a URI built from a string resource
            // plus a fixed path, and the request code returns with the result.
            R.id.tv_date, R.id.iv_calendar -> {
                AstroUtils.handleDeepLink(
                    birthdayRequestCode,
                    this,
                    resources.getString(2131821131) + ":" + "//lunarbirthdaydialog"
                )
            }
            R.id.tv_place, R.id.iv_place_down -> openPlacePicker(resources.getString(R.string.select_birth_place), 1)
            R.id.tv_place2, R.id.iv_place_down2 -> openPlacePicker(resources.getString(R.string.select_current_birth_place), 2)
            R.id.tv_time_zone, R.id.iv_time_zone_down -> showTimeZonePicker()
        }
    }

    /** 记录出生日期的年 / 月 / 日，并判断是否早于当前时间。 */
    private fun setBirthDate(date: Date) {
        // For 2020.03.01 this gives birthYear 2020, birthMonth 3 (Calendar.MONTH 2 plus 1) and
        // birthDay 1. The check compares the full time with now, so a time later today also counts
        // as invalid.
        val calendar = Calendar.getInstance()
        calendar.time = date
        birthYear = calendar.get(Calendar.YEAR)
        birthMonth = calendar.get(Calendar.MONTH) + 1
        birthDay = calendar.get(Calendar.DAY_OF_MONTH)
        isDateValid = date.before(Calendar.getInstance().time)
    }

    /** 选择地点（1=出生地, 2=现居地）。 */
    private fun openPlacePicker(title: String, target: Int) {
        // Must be set before the launch, since only the request code comes back with the result.
        placeTarget = target
        AstroUtils.handleDeepLink(
            placeRequestCode,
            this,
            resources.getString(2131821131) + ":" + "//selectplacedialog"
        )
    }

    /** 选时区（点击时区输入框）。 */
    private fun showTimeZonePicker() {
        // The confirm callback shows the translated name and stores the returned type as timeZone;
        // the data and preselection are applied after show().
        val dialog = WheelPickerDialog(this)
        dialog.show()
        dialog.setConfirmListener { view, type, name ->
            val timeZoneFullName = name?.let { LocaleUtils.translate(it) }
            tv_time.text = timeZoneFullName
            timeZone = type
            updateStartButton()
            false
        }
        // astroTypes was filled by loadTimeZones in onCreate, and the current timeZone, initially
        // "8E", is preselected.
        dialog.setAstroTypes(astroTypes)
        dialog.setSelectedType(timeZone)
    }

    /** 先把 person 信息同步到服务端，成功后再提交完善信息。 */
    private fun syncPersonInfo(name: String, birthday: String, birthPlace: String, nowPlace: String, person: Person) {
        // First of the two requests: submitPerfectInfo runs only on success, so a failure here
        // shows the error detail and saves nothing.
        AstroUtils.syncPerson(this, person, object : Callback<RequestPayload> {
            override fun onComplete() {
                showProgress()
            }

            override fun onError(e: ApiException?) {
                // When the activity is finishing, returns before dismissing the dialog or showing
                // the toast.
                if (isFinishing) return
                dismissProgressDialog()
                showToast(e?.detail)
            }

            override fun onSuccess(value: RequestPayload) {
                dismissProgressDialog()
                if (isFinishing) return
                submitPerfectInfo(name, birthday, birthPlace, nowPlace, person)
            }
        })
    }

    /** 调 savePerfectInfo 把完善信息存到服务端，成功后本地 savePerson 并继续。 */
    private fun submitPerfectInfo(name: String, birthday: String, birthPlace: String, nowPlace: String, person: Person) {
        // Kept in a field so that next() can hand it to SingleDiskQuestionActivity; is_natal is
        // fixed at 1.
        informationEntity = InformationListEntity().also {
            it.name = name
            it.sex = gender
            it.birthday = birthday
            it.city = birthPlace
            it.now_city = nowPlace
            it.lat = birthLat
            it.lng = birthLng
            it.now_lat = nowLat
            it.now_lng = nowLng
            it.time_zone = timeZone
            it.is_natal = 1
            it.summer = summerFlag
        }

        // PerfectBody takes its fields by position, so this order must follow its constructor; the
        // literal 1 matches is_natal above.
        val perfectModel = PerfectBody(informationEntity!!.pefect_id, name, gender, birthday, birthPlace, nowPlace, birthLng, birthLat, nowLng, nowLat, timeZone, 1, summerFlag, pageName)
        ServiceHolder().service.savePerfectInfo(perfectModel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onComplete() {
                    showProgress()
                }

                override fun onSuccess(response: JsonObject) {
                    dismissProgressDialog()
                    if (isFinishing) return
                    // The perfect_id is written back before navigation, so the entity handed on by
                    // next() carries it.
                    if (response.has("perfect_id")) {
                        informationEntity!!.pefect_id = response.get("perfect_id").asInt
                    }
                    // The person is saved locally only after both requests succeed;
                    // handleBackPressed then decides where to go.
                    PreferenceHelper.savePerson(this@PerfectInformationActivity, person, true)
                    handleBackPressed()
                }

                override fun onFailure(e: ApiException) {
                    dismissProgressDialog()
                    if (isFinishing) return
                    showToast(e.detail)
                }
            })
    }

    /** 按钮状态刷新：5 个字段（name/date/place/place2/time）都不空则高亮。 */
    private fun updateStartButton() {
        // The same checks are repeated in the start button handler and should stay in step with
        // it. A name of "  " trims to empty and keeps the inactive background.
        val name = et_name.text.trim().toString()
        if (name.isNotEmpty()) {
            val birthYear = tv_date.text.toString()
            val birthPlace = tv_place.text.toString()
            val nowPlace = tv_place2.text.toString()
            val tzName = tv_time.text.toString()
            if (birthYear.isNotEmpty() && birthPlace.isNotEmpty() && nowPlace.isNotEmpty() && tzName.isNotEmpty()) {
                tv_start.setBackgroundResource(2131231657)
                return
            }
        }
        tv_start.setBackgroundResource(2131231656)
    }

    private fun bindListeners() {
        tv_date.setOnClickListener(this)
        iv_calendar.setOnClickListener(this)
        tv_place.setOnClickListener(this)
        iv_place_down.setOnClickListener(this)
        tv_place2.setOnClickListener(this)
        iv_place_down2.setOnClickListener(this)
        tv_time_zone.setOnClickListener(this)
        iv_time_zone_down.setOnClickListener(this)

        // 昵称输入
        et_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                updateStartButton()
            }
        })

        // 性别
        rg.setOnCheckedChangeListener { _, i ->
            when (i) {
                // Any other checked id leaves gender unchanged.
                R.id.rb_male -> gender = 1
                R.id.rb_female -> gender = 2
            }
        }

        // 夏令时
        rgSummer.setOnCheckedChangeListener { _, i ->
            when (i) {
                // Any other checked id leaves summerFlag unchanged.
                R.id.rbNoSummer -> summerFlag = 0
                R.id.rbSummer -> summerFlag = 1
            }
        }

        // 开始按钮
        tv_start.setOnClickListener {
            // The local birthYear holds the date text, and any empty field makes the handler
            // return silently, matching updateStartButton.
            val name = et_name.text.trim().toString()
            val birthYear = tv_date.text.toString()
            val birthPlace = tv_place.text.toString()
            val nowPlace = tv_place2.text.toString()
            val tzName = tv_time.text.toString()
            if (name.isEmpty() || birthYear.isEmpty() || birthPlace.isEmpty() || nowPlace.isEmpty() || tzName.isEmpty()) {
                return@setOnClickListener
            }
            if (!isDateValid) {
                showToast(LocaleUtils.translate("选择的时间不能超过当前时间"))
                return@setOnClickListener
            }

            AstroUtils.logUmengEvent(this, "Userinfo_clicked")

            // 填充个人信息
            personInfo.nickName = nickName
            // nickName and name both take the fetched nickname, not the text typed in et_name; the
            // typed name goes into the perfect-info body instead.
            personInfo.name = nickName
            // gender 2 is stored as 0 in Person, and 1 stays 1.
            personInfo.gender = if (gender == 2) 0 else gender
            // this.birthYear is needed because the local birthYear string shadows the Int field.
            personInfo.year = this.birthYear
            personInfo.month = birthMonth
            personInfo.day = birthDay
            personInfo.first_perfect = if (isRegister) 1 else 0
            // Started without waiting, so it runs alongside the person sync and its result is
            // ignored.
            updateNickname()
            syncPersonInfo(name, birthYear, birthPlace, nowPlace, personInfo)
        }
    }

    /** 从 Intent 读 fromStart/isRegister/referer，初始化界面文本。 */
    private fun readIntentExtras() {
        fromStart = intent.getBooleanExtra("fromStart", false)
        isRegister = intent.getBooleanExtra("isRegister", false)
        // Callers must pass the "r" extra, because the !! requires it to be present.
        val referer = intent.getStringExtra("r")!!
        if (referer.isNotEmpty()) {
            pageName = "$referer...$pageName"
        }
        // tv_time starts with text from a string resource, so the time-zone field already counts
        // as filled before any pick.
        tv_time.text = resources.getString(2131821185)
    }

    /** 从 assets astro_time_zone_settings.json 解析时区配置（ArrayList<AstroType>）。 */
    private fun loadTimeZones() {
        // Runs in onCreate so that astroTypes is ready before the time-zone picker opens.
        val result = AssetReader.readAssetAsString(this, "astro_time_zone_settings.json")
        astroTypes = AstroUtils.parseAstroTypes(result)
    }

    /** 查服务端 rookie_status，记录是否新用户。 */
    private fun fetchRookieStatus() {
        // Failures are ignored; a rookie_status of "0" stores the new-user flag, which next()
        // reads later. If this request has not finished, next() uses whatever flag is already
        // stored.
        ServiceHolder().service.rookieStatus
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onComplete() {}
                override fun onFailure(e: ApiException) {}
                override fun onSuccess(response: JsonObject) {
                    if (isFinishing) return
                    if (response.has("rookie_status")) {
                        PreferenceHelper.setNewUser("0" == response.get("rookie_status").asString)
                    }
                }
            })
    }

    /** 查服务端昵称，保存到 nickName。 */
    private fun fetchNickname() {
        // Failures are ignored; on success nickName is replaced, and the start button later copies
        // it into personInfo.
        ServiceHolder().service.nickname
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onComplete() {}
                override fun onFailure(e: ApiException) {}
                override fun onSuccess(response: JsonObject) {
                    if (isFinishing) return
                    if (response.has("nickname")) {
                        nickName = response.get("nickname").asString
                    }
                }
            })
    }

    /** fromStart 时走 [next]；否则 setResult(RESULT_OK) 并关闭。 */
    private fun handleBackPressed() {
        // With fromStart the screen stays open here, and next() decides whether to finish;
        // otherwise it returns RESULT_OK.
        if (fromStart) {
            next()
            return
        } else {
            setResult(RESULT_OK)
            finish()
        }
    }

    /** 上报昵称（NickNameBody），结果不处理。 */
    private fun updateNickname() {
        // Subscribes with NickNameCallback, so every outcome is dropped.
        ServiceHolder().service.updateNickname(NickNameBody(nickName))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(NickNameCallback())
    }

    /** 新用户跳 SingleDiskQuestionActivity；老用户跳 NewMainActivity。 */
    private fun next() {
        var intent: Intent
        // A new user goes to SingleDiskQuestionActivity with the saved entity, and this screen is
        // not finished.
        if (PreferenceHelper.isNewUser()) {
            if (informationEntity == null) {
                return
            }
            intent = Intent(this, SingleDiskQuestionActivity::class.java).apply {
                putExtra("informationListEntity", informationEntity!!)
            }
            startActivity(intent)
        } else {
            // An existing user: the current version is stored, NewMainActivity is opened
            // single-top, both broadcasts are sent, and this screen finishes with RESULT_OK.
            PreferenceHelper.saveCurrentVersion(applicationContext)
            intent = Intent().apply {
                setClass(this@PerfectInformationActivity, NewMainActivity::class.java)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            }
            startActivity(intent)
            // The enter and exit transition resources come from AstroUtils.
            this.overridePendingTransition(
                AstroUtils.getDialogStyleAlt(applicationContext),
                AstroUtils.getDialogStyle(applicationContext)
            )
            BroadcastUtil.sendKillLogBroadcast(this)
            BroadcastUtil.sendKillGuideBroadcast(this)
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun goToGuideLogin() {
        // Resets the stored version first, then opens GuideLoginActivity and leaves logout and
        // finishing to LogoutHelper.
        PreferenceHelper.resetVersion(this)
        val intent = Intent().apply {
            setClass(this@PerfectInformationActivity, GuideLoginActivity::class.java)
        }
        startActivity(intent)
        LogoutHelper.logoutAndFinish(this)
    }

    /** 昵称上报的回调，结果不处理。 */
    internal class NickNameCallback : ApiObserver<JsonObject>() {
        /**
         * Empty callbacks let updateNickname subscribe without handling any outcome.
         */
        override fun onComplete() {}
        override fun onFailure(e: ApiException) {}
        override fun onSuccess(response: JsonObject) {}
    }
}
