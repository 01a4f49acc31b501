/*
 * Collects a talent application form, checks it and posts it to the server. On creation the
 * calling code is chosen by matching the device locale's country against five fixed countries plus
 * entries parsed from an asset file, and the gender and experience labels are filled through an
 * option picker fed from string arrays. On save, every field is read, the form is rejected if a
 * required field is empty or both messaging IDs are blank, and the values go into a RecruitEntity
 * that is flattened into a string map for the submit call. A success status opens the success
 * screen and closes this one, while a separate picker screen can replace the calling code.
 */
package com.evlarix.astrolabe.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.parser.CityListParser
import com.evlarix.astrolabe.entity.CountryCityEntity
import com.evlarix.astrolabe.entity.RecruitEntity
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AssetReader
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.view.pickerView.OptionPickerDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.HashMap
import java.util.Locale

import io.reactivex.rxjava3.schedulers.Schedulers

class TalentRecruitmentActivity : BaseActivity() {

    /**
     * Views keyed by resource id, filled lazily by findCachedView so each id is searched in the
     * layout only once.
     */
    private val viewCache = mutableMapOf<Int, View>()

    // 选项数据
    private var sexOptions = arrayOf<String>()
    private var qualificationOptions = arrayOf<String>()

    /**
     * Calling code without the plus sign, starting at 86; loadCountryCodes overwrites it on a
     * locale match and onActivityResult on a picker result, and it is joined to the phone as
     * code-number.
     */
    private var areaCode = "86"
    /**
     * Passed to startActivityForResult and checked again in onActivityResult.
     */
    private val areaCodeRequestCode = 1
    /**
     * Sent as the experience value; -1 means no experience has been picked on this screen.
     */
    private var experienceIndex = -1  // 工作经验选择的索引

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(2131100547)
            .statusBarDarkFont(true)
            .keyboardEnable(true)
            .init()
        // The layout must be set before the three calls below, since each of them looks up views
        // through findCachedView.
        setContentView(2131492938)
        initAreaCode()
        initOptions()
        setClickListeners()
    }

    private fun initOptions() {
        // 加载选项数据
        sexOptions = resources.getStringArray(R.array.sex)
        qualificationOptions = resources.getStringArray(R.array.qualifications)

        // 光标移到地址输入框末尾
        val desEdit = findCachedView(R.id.etPlace) as EditText
        desEdit.setSelection(desEdit.text.toString().length)
    }

    private fun setClickListeners() {
        (findCachedView(R.id.ivBack) as ImageView).setOnClickListener {
            onBackClick(it)
        }
        (findCachedView(R.id.sexLayout) as RelativeLayout).setOnClickListener {
            onSexClick(it)
        }
        (findCachedView(R.id.dataLayout) as RelativeLayout).setOnClickListener {
            onQualificationClick(it)
        }
        (findCachedView(R.id.tvAreaCode) as TextView).setOnClickListener {
            onAreaCodeClick(it)
        }
        (findCachedView(R.id.tvSave) as TextView).setOnClickListener {
            onSaveClick(it)
        }
    }

    private fun onBackClick(view: View) {
        // The keyboard is hidden before finishing so it does not stay open once this screen
        // closes.
        AstroUtils.hideSoftKeyboard(this@TalentRecruitmentActivity)
        finish()
    }

    private fun onSexClick(view: View) {
        // Type 0 routes the picked text into tvSexStr; the current label is handed to
        // setSelectedValue.
        showOptionPicker(
            sexOptions,
            0,
            (findCachedView(R.id.tvSexStr) as TextView).text.toString()
        )
    }

    // 工作经验 点击事件
    private fun onQualificationClick(view: View) {
        showOptionPicker(
            qualificationOptions,
            1,
            (findCachedView(R.id.tvDataStr) as TextView).text.toString()
        )
    }

    private fun onAreaCodeClick(view: View) {
        val intent = Intent(this@TalentRecruitmentActivity, ChooseCityCodeActivity::class.java)
        // The chosen code comes back in onActivityResult under the extra areaCode.
        startActivityForResult(
            intent,
            areaCodeRequestCode
        )
    }

    private fun onSaveClick(view: View) {
        val name = (findCachedView(R.id.etName) as EditText).text.toString().trim()
        val sex = (findCachedView(R.id.tvSexStr) as TextView).text.toString()
        val phone = (findCachedView(R.id.etPhone) as EditText).text.toString().trim()
        val place = (findCachedView(R.id.etPlace) as EditText).text.toString().trim()
        val email = (findCachedView(R.id.etEmail) as EditText).text.toString().trim()
        val qualification = (findCachedView(R.id.tvDataStr) as TextView).text.toString()
        val lineID = (findCachedView(R.id.etLine) as EditText).text.toString().trim()
        val wechatID = (findCachedView(R.id.etWechat) as EditText).text.toString().trim()
        val introduction = (findCachedView(R.id.etIntro) as EditText).text.toString().trim()

        // The messaging IDs are left out here because they have their own either-or check below;
        // sex and qualification are checked as label text.
        if (name.isEmpty() || sex.isEmpty() || phone.isEmpty() || place.isEmpty() || email.isEmpty()
            || qualification.isEmpty() || introduction.isEmpty()
        ) {
            showToast(LocaleUtils.translateText("您还有必填内容未填写"))
            return
        }
        
        // 验证 LineID 和微信号：至少需要填写其中一个
        if (lineID.isEmpty() && wechatID.isEmpty()) {
            showToast(LocaleUtils.translateText("LineID和微信号必須填为其中任意一个才能提交"))
            return
        }

        val recruitEntity = RecruitEntity().apply {
            // The uid comes from the account info held by the application and is sent as text.
            uid = MyApplication.getInstance().userAccountInfo.uid.toString()
            this.name = name
            // Only a label exactly equal to the literal 男 gives 1; any other label text, including
            // a translated one, gives 0.
            gender = if ("男" == sex) 1 else 0
            // For example, code 44 and number 2079460000 give 44-2079460000.
            this.phone = "$areaCode-$phone"
            address = place
            this.email = email
            experience = experienceIndex  // 传递工作经验的索引（0,1,2,3...）
            line_id = lineID
            wechat = wechatID
            instruction = introduction
        }
        submitRecruit(recruitEntity)
    }

    private fun initAreaCode() {
        loadCountryCodes()
    }

    private fun loadCountryCodes() {
        val countryCityEntityList: MutableList<CountryCityEntity> = mutableListOf()
        // These fixed entries come before the asset entries, and their fourth component is the
        // calling code read in the loop below.
        val usCountry = CountryCityEntity("#", "美国", "US", "1")
        val gbCountry = CountryCityEntity("#", "英国", "GB", "44")
        val frCountry = CountryCityEntity("#", "法国", "FR", "33")
        val itCountry = CountryCityEntity("#", "意大利", "IT", "39")
        val deCountry = CountryCityEntity("#", "德国", "DE", "49")
        
        // 添加固定的几个国家
        countryCityEntityList.add(usCountry)
        countryCityEntityList.add(gbCountry)
        countryCityEntityList.add(frCountry)
        countryCityEntityList.add(itCountry)
        countryCityEntityList.add(deCountry)
        
        // 从JSON文件读取国家城市代码数据
        val jsonData = AssetReader.readAssetAsString(this, "countryCityCode.json")
        val cityList = CityListParser.parseCities(jsonData)
        countryCityEntityList.addAll(cityList)

        // On API 24 and above the first entry of the user's locale list is used; older versions
        // fall back to the single default locale.
        val currentLocale = if (Build.VERSION.SDK_INT >= 24) {
            LocaleList.getDefault().get(0)
        } else {
            Locale.getDefault()
        }
        val cc = currentLocale.country

        // 取最后一个匹配当前国家的区号
        for ((_, _, countryCode, code) in countryCityEntityList) {
            if (countryCode == cc) {
                areaCode = code
            }
        }

        (findCachedView(R.id.tvAreaCode) as TextView).text = "+$areaCode"
    }

    // 显示选项选择器，type => 1 为 工作经验选择，0 为 性别选择
    private fun showOptionPicker(options: Array<String>, type: Int, currentValue: String) {
        // A new dialog is built on each tap, and its listener, options and selected value are
        // applied after show().
        var optionPickerDialog = OptionPickerDialog(this)
        optionPickerDialog.show()
        optionPickerDialog.setOnOptionSelectedListener { view, position, data ->
            if (type == 0) { // 性别选择
                (findCachedView(R.id.tvSexStr) as TextView).text = data
            } else if (type == 1) { // 工作经验选择
                // The position is stored, not the text, so the server receives an index into the
                // qualifications array.
                experienceIndex = position
                (findCachedView(R.id.tvDataStr) as TextView).text = data
            }

            false
        }
        optionPickerDialog.setOptions(options)
        optionPickerDialog.setSelectedValue(currentValue)
    }

    private fun submitRecruit(entity: RecruitEntity) {
        // Numeric fields are sent as strings, so gender 1 becomes "1" and an unpicked experience
        // becomes "-1".
        val params = HashMap<String, Any?>()
        params["uid"] = entity.uid
        params["name"] = entity.name
        params["gender"] = entity.gender.toString()
        params["phone"] = entity.phone
        params["address"] = entity.address
        params["email"] = entity.email
        params["experience"] = entity.experience.toString()
        params["line_id"] = entity.line_id
        params["wechat"] = entity.wechat
        params["instruction"] = entity.instruction
        
        ServiceHolder().service.submitTalentApplication(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                public override fun onComplete() {
                    showLoadingDialog("")
                }

                override fun onSuccess(result: JsonObject) {
                    dismissProgressDialog()
                    // If the screen is already closing, the result is dropped once the dialog is
                    // dismissed.
                    if (isFinishing) {
                        return
                    }

                    // A status string of 0 counts as success; any other status shows the server's
                    // msg field through translateText.
                    if ("0" == result.get("status").asString) {
                        // Opens the success screen with no extras and then finishes this one, so
                        // the filled form is not left on the back stack.
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this@TalentRecruitmentActivity, TalentSuccessActivity::class.java, arrayOf())
                        finish()
                    } else {
                        val msg = result.get("msg").asString
                        showToast(LocaleUtils.translateText(msg))
                    }
                }

                override fun onFailure(e: ApiException) {
                    dismissProgressDialog()
                    if (isFinishing) {
                        return
                    }
                    // The exception detail is shown as is, without going through translateText.
                    showToast(e.detail)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or any other request code leaves areaCode and its label unchanged.
        if (resultCode == RESULT_OK && requestCode == areaCodeRequestCode) {
            areaCode = data!!.getStringExtra("areaCode")!!
            (findCachedView(R.id.tvAreaCode) as TextView).text = "+$areaCode"
        }
    }

    /**
     * Looks up resId in the layout on the first request only, then returns the cached view.
     */
    fun findCachedView(resId: Int): View? {
        return viewCache.getOrPut(resId) {
            findViewById(resId)
        }
    }
}
