/*
 * Runs a form for creating or editing a person's birth record: name, sex, birth date and time,
 * birth place, current residence, time zone and a daylight-saving flag. loadData reads the intent
 * extras, pre-fills the views in edit mode and then calls updateViewDate to set the titles and
 * button. Places come back from RegionActivity and the birthday from a dispatched dialog, both
 * through onActivityResult, while the time zone comes from a WheelPickerDialog fed by an asset
 * list. onSubmit turns the displayed values into an InformationListEntity and sends it with
 * ApiRequests.submitPerfectInfo, then returns a result or opens AstrolateDetailActivity.
 */
package com.evlarix.astrolabe.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.AstroType
import com.evlarix.astrolabe.entity.InformationListEntity
import com.evlarix.astrolabe.entity.Person
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.AssetReader
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.view.pickerView.WheelPickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.json.JSONObject

/**
 * 命主信息
 */
class AstrolateEditActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created on the first showLoveTipPopu call and reused after that.
     */
    private var mPopupWindow: PopupWindow? = null
    /**
     * Record id sent on submit; stays 0 in add mode unless the server response supplies one.
     */
    private var perfect_id: Int = 0
    /**
     * Request code for RegionActivity, matched in onActivityResult.
     */
    private val REGION: Int = 1
    /**
     * Which place field the pending RegionActivity result belongs to: 1 is birth place, 2 is
     * current residence. openRegionPicker sets it before launching.
     */
    private var placeType: Int = 0
    /**
     * Request code for the birthday dialog launched from onClick.
     */
    private val LUNAR: Int = 2
    /**
     * Daylight-saving flag, 0 or 1, kept in step with the rg_summer radio group.
     */
    private var summer: Int=0
    /**
     * Replaced in updateViewDate by sourcetag plus a mode suffix, then sent with the request and
     * passed on as "r".
     */
    private var pageTag: String = "astrolate_edit"
    /**
     * Birth-place coordinates kept as strings; nowLng and nowLat hold the same for the current
     * residence.
     */
    private var lng: String = ""
    private var lat: String = ""
    private var nowLng: String = ""
    private var nowLat: String = ""
    private var sex: Int = 1//默认男 1 男 2女
    /**
     * Value of the "r" extra; it stays empty when the extra is absent.
     */
    private var sourcetag: String = ""
    /**
     * Only the exact value "edit" selects edit mode; a missing extra becomes the text "null"
     * through the string template, which means add mode.
     */
    private var type: String = ""
    /**
     * Starts true so an unchanged pre-filled date passes onSubmit; only judgeTime sets it false.
     */
    private var timeValidate: Boolean = true


    /**
     * Compares the picked moment with now, field by field: year, then month, then day, then hour;
     * minutes are ignored. If now is 14:30, a pick of 14:59 today passes (14 <= 14), a pick of
     * 15:00 today fails, and any earlier year passes.
     */
    private fun judgeTime(picked: Date) {
        var selectDate = Calendar.getInstance()
        selectDate.time = picked
        var selectYear = selectDate.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based; both sides add 1, so the comparison is unaffected.
        var selectMonth: Int = selectDate.get(Calendar.MONTH) + 1
        var selectDay = selectDate.get(Calendar.DATE)
        var selectHour = selectDate.get(Calendar.HOUR_OF_DAY)
        var calendar = Calendar.getInstance()
        var year = calendar.get(Calendar.YEAR)
        var month = calendar.get(Calendar.MONTH) + 1
        var date = calendar.get(Calendar.DATE)
        var hour = calendar.get(Calendar.HOUR_OF_DAY)
        if (selectYear == year) {
            if (selectMonth != month) {
                timeValidate = selectMonth < month
            } else if (selectDay != date) {
                timeValidate = selectDay < date
            } else {
                timeValidate = selectHour <= hour
            }
        } else if (selectYear > year) {
            timeValidate = false
        } else {
            timeValidate = true
        }
    }

    private var birthday: String = ""
    /**
     * Filled by loadTimeZones and handed to the wheel picker.
     */
    private var timeZones: ArrayList<AstroType> = ArrayList()
    /**
     * Maps the checked radio id to sex code 2 or 1; any other id leaves sex unchanged.
     */
    private fun onSexChecked(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rb_woman ->
                sex = 2
            R.id.rb_man ->
                sex = 1
        }
    }
    /**
     * Time-zone code sent on submit; it keeps this default until an edit entity or the picker
     * replaces it.
     */
    private var timeZone:String="8E"

    //夏时制
    private fun onSummerChecked(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rbNo ->
                summer = 0
            R.id.rbYes ->
                summer = 1
        }
    }

    //点击返回按钮
    private fun finishOnBack(view: View) {
        finish()
    }

    /**
     * Value of the "id" extra. When non-empty in add mode, a successful submit only reports
     * RESULT_OK instead of opening the detail screen.
     */
    private var recordId:String=""
    /**
     * Reads the five displayed fields and returns silently if any is empty. tv_time starts with
     * the time_zone placeholder text, so it passes the check even when no zone was picked, and the
     * default timeZone is then sent.
     */
    private fun onSubmit(view: View) {
        var name: String = findViewById<EditText>(R.id.et_name).getText().trim().toString()
        var birthday: String = findViewById<TextView>(R.id.tv_date).getText().toString()
        var city: String = findViewById<TextView>(R.id.tv_place).getText().toString()
        var now_city: String = findViewById<TextView>(R.id.tv_place2).getText().toString()
        var time_zone: String = findViewById<TextView>(R.id.tv_time).getText().toString()
        if (!name.isEmpty()&&!birthday.isEmpty()&&!city.isEmpty()&&!now_city.isEmpty()&&!time_zone.isEmpty()) {
            // The future-date check runs only after every field is filled.
            if (!timeValidate) {
                showToast4(LocaleUtils.convertByPreference("\u9009\u62e9\u7684\u65f6\u95f4\u4e0d\u80fd\u8d85\u8fc7\u5f53\u524d\u65f6\u95f4"))
                return
            }
            var informationBean: InformationListEntity = InformationListEntity()
            var person: Person = Person()
            person.nickName = name
            person.setGender(sex)
            // The request body is built from the current view text and fields; coordinates are
            // concatenated with "" to give plain strings.
            informationBean.pefect_id = this.perfect_id
            informationBean.name = name
            informationBean.sex = sex
            informationBean.birthday = findViewById<TextView>(R.id.tv_date).getText().toString()
            informationBean.city = findViewById<TextView>(R.id.tv_place).getText().toString()
            informationBean.now_city = findViewById<TextView>(R.id.tv_place2).getText().toString()
            informationBean.lat = "" + this.lat
            informationBean.lng = "" + this.lng
            informationBean.now_lat = "" + this.nowLat
            informationBean.now_lng = "" + this.nowLng
            informationBean.time_zone = timeZone
            // Always sent as 0 from this screen.
            informationBean.is_natal = 0
            informationBean.summer = summer
            ApiRequests.submitPerfectInfo(informationBean, pageTag, object : ResultCallback2<RequestPayload> {
                override fun onPreExecute() {
                    showDefaultLoading()
                }

                // Only a non-null result is handled. isFinishing stops UI work once the activity
                // is already closing.
                override fun onComplete(code: Int, result: RequestPayload?) {
                    if (isFinishing) return

                    if (result != null) {
                        dismissLoading()
                        // Edit mode returns the updated entity to the caller. Add mode with a
                        // recordId only reports success. Plain add mode opens the detail screen.
                        if ("edit" == type){
                            showToast4(LocaleUtils.convertByPreference("\u4fee\u6539\u6210\u529f"))
                            var intent = Intent()
                            intent.putExtra("informationList", informationBean)
                            setResult(Activity.RESULT_OK, intent)
                        }else {
                            if (recordId.isNotEmpty()){
                                setResult(Activity.RESULT_OK)
                            }else{
                                val intent = Intent()
                                // For a new record, the server's perfect_id is copied into the
                                // entity when the response JSON contains it, so the detail screen
                                // receives the id.
                                val obj1 = JSONObject(result.content)
                                if (obj1.has("perfect_id")) {
                                    informationBean.pefect_id = obj1.optInt("perfect_id")
                                }
                                intent.putExtra("informationList", informationBean)
                                intent.setClass(this@AstrolateEditActivity, AstrolateDetailActivity::class.java)
                                intent.putExtra("r", pageTag)
                                intent.putExtra("informationList", informationBean)
                                startActivity(intent)
                            }
                        }
                        // Reached in each of the three success branches, so the form always closes
                        // after a successful save.
                        finish()

                    }
                }

                // On failure the form stays open with the exception's message shown, so the user
                // can retry.
                override fun onException(exception: ApiException?) {
                    if (isFinishing) return
                    dismissLoading()
                    showToast4(exception?.message)
                }
            })
        }

    }

    //获取intent传过来的值
    private fun loadData() {
        // setContentView must already have run, because the edit branch writes straight into the
        // views.
        if (intent.hasExtra("r")) {
            sourcetag="${intent.getStringExtra("r")}"
        }
        type = "${intent.getStringExtra("type")}"
        if (intent.hasExtra("id")){
            recordId="${intent.getStringExtra("id")}"
        }
        findViewById<TextView>(R.id.tv_time).text = resources.getString(R.string.time_zone)
        if ("edit" == type) {
            // The entity comes back from the Serializable extra and is cast; a missing extra gives
            // null and skips pre-filling.
            var entity: InformationListEntity? = intent.getSerializableExtra("informationList") as InformationListEntity?
            if (entity != null) {
                var editName = findViewById<EditText>(R.id.et_name)
                editName.text = Editable.Factory.getInstance().newEditable(LocaleUtils.convertByPreference(entity.name))
                var manRb = findViewById<RadioButton>(R.id.rb_man)
                manRb.isChecked = entity.sex == 1
                var womanRb = findViewById<RadioButton>(R.id.rb_woman)
                womanRb.isChecked = entity.sex == 2
                var yesRb = findViewById<RadioButton>(R.id.rbYes)
                yesRb.isChecked = entity.summer == 1
                var noRb = findViewById<RadioButton>(R.id.rbNo)
                noRb.isChecked = entity.summer == 0
                var birthdayText = findViewById<TextView>(R.id.tv_date)
                birthdayText.text = entity.birthday
                var cityText = findViewById<TextView>(R.id.tv_place)
                cityText.text = LocaleUtils.convertByPreference(entity.city)
                var nowCityText = findViewById<TextView>(R.id.tv_place2)
                // An empty current residence falls back to the birth city, and the coordinates
                // below fall back the same way.
                nowCityText.text = if (entity.now_city.isEmpty()) LocaleUtils.convertByPreference(entity.city) else LocaleUtils.convertByPreference(entity.now_city)
                if (entity.time_zone.isEmpty()) {
                    findViewById<TextView>(R.id.tv_time).text = resources.getString(R.string.time_zone)
                } else {
                    // A stored code is turned back into its display label before it is shown.
                    findViewById<TextView>(R.id.tv_time).text = LocaleUtils.convertByPreference(AppUtils.getAstroTypeName(entity.time_zone, this))
                }
                this.perfect_id = entity.pefect_id
                this.sex = entity.sex
                this.lng = entity.lng
                this.lat = entity.lat
                this.nowLng = if (entity.now_lng.isEmpty()) entity.lng else entity.now_lng
                this.nowLat = if (entity.now_lat.isEmpty()) entity.lat else entity.now_lat
                this.birthday = entity.birthday
                this.timeZone = entity.time_zone
                this.summer=entity.summer
            }
        }
        // Must run after type and recordId are set, because the titles, button text and pageTag
        // depend on them.
        updateViewDate()

    }

    //初始化控件
    private fun updateViewDate() {
        // For example, sourcetag "list" in edit mode gives "list...astrolate_edit".
        pageTag = sourcetag + if ("edit" == type) "...astrolate_edit" else "...astrolate_add"
        var tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = resources.getString(if ("edit" == type) R.string.nav_astrolate_edit else R.string.create_nianming)
        var tvTop = findViewById<TextView>(R.id.tvTop)
        tvTop.text = resources.getString(if ("edit" == type) R.string.astrolate_edit else R.string.nianming_information)
        var tvStart = findViewById<TextView>(R.id.tv_start)
       // Edit mode shows save. Add mode shows the submit label without a recordId and the add
       // label with one.
       var strText:String =if ("edit" == type) {
           resources.getString(R.string.save)
       }else{
            if (recordId.isEmpty()) resources.getString(R.string.nianming_information_submit) else resources.getString(R.string.add_nianming)
        }
        tvStart.text = strText
        // btn_01 is the filled-in look and btn_rectangle the incomplete look, matching
        // ensureButtonState; edit mode starts filled because its fields are pre-loaded.
        tvStart.setBackgroundResource(if ("edit" == type) R.drawable.btn_01 else R.drawable.btn_rectangle)
        var tvShare = findViewById<TextView>(R.id.tvShare)
        // Share is hidden, although bindEvent still attaches onShare to it.
        tvShare.visibility = View.GONE
    }


    private fun onShare(view: View) {
        showLoveTipPopu()
    }

    /**
     * The window is built only once, so the view from the first call stays its content. It is
     * anchored to the bottom of clNianming with no offset.
     */
    private fun showLoveTipPopu(): Unit {
        var view: View = View.inflate(this, R.layout.popu_nianming_tip, null)
        if (null == mPopupWindow) {
            mPopupWindow = PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        mPopupWindow?.isTouchable = true
        mPopupWindow?.isFocusable = true

        mPopupWindow?.showAtLocation(findViewById<View>(R.id.clNianming),
                Gravity.BOTTOM, 0, 0)//设定popwindow在容器中位居底部，x轴方向不偏移，y轴方向不偏移
        var rlClose = view.findViewById<RelativeLayout>(R.id.rlClose)
        rlClose.setOnClickListener {
            dismissLoveTipPopu(it)
        }
    }

    private fun dismissLoveTipPopu(view: View): Unit {
        mPopupWindow?.dismiss()
    }

    private fun showTimeZonePopu(): Unit {
        // The dialog is shown first, then given its listener, its list and the current code as the
        // initial selection.
        var wheelPicker = WheelPickerDialog(this)
        wheelPicker.show()
        wheelPicker.setConfirmListener { v, zone, label ->
            onTimeZoneSelected(v, zone, label)
        }
        wheelPicker.setAstroTypes(timeZones)
        wheelPicker.setSelectedType(timeZone)
    }

    /**
     * A null label clears the time text, which makes ensureButtonState show the incomplete style.
     * The stored code is replaced regardless.
     */
    private fun onTimeZoneSelected(view: View?, zone: String, label: String?): Boolean {
        findViewById<TextView>(R.id.tv_time).text = if (label == null) null else LocaleUtils.convertByPreference(label);
        this.timeZone = zone
        ensureButtonState();
        return false
    }

    /**
     * Changes only the button background, never its clickability; onSubmit repeats its own
     * emptiness check.
     */
    private fun ensureButtonState() {
        var name: String = findViewById<EditText>(R.id.et_name).text.trim().toString()
        if (!name.isEmpty()) {
            if (!findViewById<TextView>(R.id.tv_date).text.toString().isEmpty()&&!findViewById<TextView>(R.id.tv_place).text.toString().isEmpty()&&!findViewById<TextView>(R.id.tv_place2).text.toString().isEmpty()&&!findViewById<TextView>(R.id.tv_time).text.toString().isEmpty()){
                findViewById<TextView>(R.id.tv_start).setBackgroundResource(R.drawable.btn_01)
            }else{
                findViewById<TextView>(R.id.tv_start).setBackgroundResource(R.drawable.btn_rectangle)
            }
        }else{
            findViewById<TextView>(R.id.tv_start).setBackgroundResource(R.drawable.btn_rectangle)
        }
    }

    private fun loadTimeZones() {
        // Reads the time-zone list from the bundled astro_time_zone_settings.json asset each time
        // the activity is created.
        timeZones = AppUtils.parseAstroTypes(AssetReader.readAssetAsString(this, "astro_time_zone_settings.json"))
    }

    /**
     * Each date, place and time-zone row has a text and an icon that share onClick. Edits to the
     * name re-evaluate the button style.
     */
    private fun bindEvent() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finishOnBack(it)
        }
        findViewById<TextView>(R.id.tv_date).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_calendar).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_place).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_place_down).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_place2).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_place_down2).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_time_zone).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_time_zone_down).setOnClickListener(this)
        findViewById<EditText>(R.id.et_name).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                ensureButtonState()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

            override fun  onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

        })
        findViewById<RadioGroup>(R.id.rg).setOnCheckedChangeListener { group, checkedId ->
            onSexChecked(group, checkedId)
        }
        findViewById<RadioGroup>(R.id.rg_summer).setOnCheckedChangeListener { group, checkId->
            onSummerChecked(group,checkId)
        }
        findViewById<TextView>(R.id.tvShare).setOnClickListener {
            onShare(it)
        }
        findViewById<TextView>(R.id.tv_start).setOnClickListener {
            onSubmit(it)
        }
    }

    /**
     * The order matters: the layout must exist before loadData touches views, and the time-zone
     * list must be loaded before the picker can be opened.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(com.netease.nim.uikit.R.color.white)
                .statusBarDarkFont(true)
                .keyboardEnable(false)
                .init()
        setContentView(R.layout.activity_astrolate_edit)
        loadData()
        loadTimeZones()
        bindEvent()

    }

    /**
     * Region results need RESULT_OK; birthday results only need non-null data and a non-empty map.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REGION && resultCode == Activity.RESULT_OK) {
            var regionName = data?.getStringExtra("name");
            var lng = data?.getStringExtra("lng")
            var lat = data?.getStringExtra("lat")
            // placeType decides which of the two place fields and coordinate pairs is updated. A
            // missing lng or lat extra becomes the text "null".
            if (placeType == 1) {
                this.lng = lng.toString()
                this.lat = lat.toString()
                findViewById<TextView>(R.id.tv_place).text = regionName
            } else if (placeType == 2) {
                this.nowLng = lng.toString()
                this.nowLat = lat.toString()
                findViewById<TextView>(R.id.tv_place2).text = regionName
            }
            ensureButtonState()
        } else if (requestCode == LUNAR && data != null) {
            var result = data.getSerializableExtra("ActivityResult");
            if (result != null) {
                // Unchecked cast; the dialog is expected to return a map keyed by "birthday".
                result as HashMap<Any, Any>
                if (result.size > 0) {
                    var pickedBirthday = result["birthday"]
                    findViewById<TextView>(R.id.tv_date).text = pickedBirthday.toString()
                    // The pattern must match the dialog's text. SimpleDateFormat.parse throws
                    // ParseException for text it cannot read, and that exception is not caught
                    // here.
                    var df = SimpleDateFormat("yyyy.MM.dd HH:mm")

                    var date = df.parse(pickedBirthday as String)
                    judgeTime(date)
                    ensureButtonState()
                }
            }

        }

    }


    /**
     * Icons and their texts are grouped, so tapping either one opens the same picker.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_place_down,R.id.tv_place ->{//出生地
                var title=resources.getString(R.string.select_birth_place)
                openRegionPicker(title,1)
            }
            R.id.iv_place_down2,R.id.tv_place2 ->{//居住地
                var title=resources.getString(R.string.select_current_birth_place)
                openRegionPicker(title,2)
            }
            R.id.iv_calendar, R.id.tv_date -> {//生日
                // The current date text is sent so the dialog can open at it; is_lunar 0 is always
                // sent from here.
                var params:HashMap<String,Any> = HashMap<String,Any>()
                params["birthday"]=findViewById<TextView>(R.id.tv_date).text.toString()
                params["is_lunar"]=0
                var jsonBirthday=AppUtils.encodeParams(params)
                // The parameters are encoded into a URI built on the app's scheme, and the result
                // arrives under request code LUNAR.
                AppUtils.dispatchUri(LUNAR,this,resources.getString(R.string.scheme)+"://lunarbirthdaydialog?intent="+jsonBirthday)
            }
            R.id.iv_time_zone_down,R.id.tv_time_zone ->{//时区
                showTimeZonePopu()
            }
        }

    }

    /**
     * placeType is stored before launching because the result only carries a name and coordinates,
     * not which field asked. The field's current text is passed as "name".
     */
    private fun openRegionPicker(title:String, place:Int) {
        placeType=place
        var pickerIntent = Intent(this, RegionActivity::class.java)
        pickerIntent.putExtra("title",title)
        if (placeType==1) {
            pickerIntent.putExtra("name",findViewById<TextView>(R.id.tv_place).text)
        }else {
            pickerIntent.putExtra("name",findViewById<TextView>(R.id.tv_place2).text)
        }
        startActivityForResult(pickerIntent, REGION)

    }
}
