/*
 * Shows a detail page for one chart profile, or two when the type is "double", with a push type
 * and a link date, and lets the user send a paid question about it. onActivityCreated reads the
 * arguments into fields, fills the views from them and then wires the click handlers, in that
 * order. The question text comes back from an editor activity under request 1. A consult tap
 * builds a ForumEntity, asks the API for a circle id, then opens a payment dialog URI under
 * request 2. A successful payment opens the question detail and finishes the host activity. The
 * question and forumEntity fields are shared by the click handlers, the network callback and
 * onActivityResult.
 */
package com.evlarix.astrolabe.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.AstroQuestionResultActivity
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.AstroList
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.api.parser.AstroSettingParser
import com.evlarix.astrolabe.entity.ForumEntity
import com.evlarix.astrolabe.entity.InformationListEntity
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.AssetReader
import com.evlarix.astrolabe.utils.ForumJsonBuilder
import com.evlarix.astrolabe.utils.SettingsStore
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import org.json.JSONObject
import java.net.URLEncoder
import java.util.Date

class AstroPushDetailFragment : BaseFragment() {
    /**
     * Read from a per-user preference in readArguments and inverted into the chart setting's
     * astro_type before it is serialized.
     */
    private var showSymbol = false
    private var astroInfo: InformationListEntity? = null
    private var astroInfo2: InformationListEntity? = null
    private var astroType: AstroList.AstroType2? = null
    private var forumEntity: ForumEntity? = null
    /**
     * Zero means no consult tap is recorded; the double-tap guard resets it to zero after it drops
     * a tap.
     */
    private var lastClickTime: Long = 0L
    private var currentClickTime: Long = 0L
    private var pageTag: String = "push_detail"
    private var type: String = ""
    private var pushType: String = ""
    /**
     * One pefect_id for a single profile, or both ids joined by a comma for "double", for example
     * 12 and 34 give "12,34".
     */
    private var pefectIds: String = ""
    private var question: String = ""
    /**
     * Holds the asset settings re-serialized with the adjusted astro_type; it is copied into the
     * forum entity on submit.
     */
    private var astroSettingJson: String = ""
    private var linkDate: String = ""
    private var transitPostsStatus: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(2131493112, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // readArguments must run before bindAstroInfo, which reads the fields it fills; the view
        // from onCreateView already exists at this point, so the view!! calls hold.
        super.onActivityCreated(savedInstanceState)
        readArguments()
        bindAstroInfo()
        bindClickListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1 is the question editor. The counter is shown against a
        // 100-character limit, and the consult button is only enabled for a non-empty question.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            question = data.getStringExtra("result").toString()
            // Any non-empty text enables the button, but the click handler still rejects questions
            // under 5 characters.
            if (question.length > 0) {
                view?.findViewById<EditText>(R.id.tv_question)?.setText(LocaleUtils.convert(question))
                // The counter uses Kotlin String length in UTF-16 units, so a three-character
                // question shows 3/100.
                view!!.findViewById<TextView>(R.id.tv_length).text = "${question.length}/100"
                val lengthView = view!!.findViewById<TextView>(R.id.tv_length)
                lengthView.setTextColor(ContextCompat.getColor(context!!, 2131099905))
                view!!.findViewById<TextView>(R.id.tv_consult_astro).setBackgroundResource(2131231996)
                view!!.findViewById<TextView>(R.id.tv_consult_astro).isEnabled = true
            } else {
                view?.findViewById<EditText>(R.id.tv_question)?.hint = resources.getString(2131821340)
                view?.findViewById<EditText>(R.id.tv_question)?.setText(LocaleUtils.convert(question))
                view!!.findViewById<TextView>(R.id.tv_length).text = "0/100"
                val lengthView = view!!.findViewById<TextView>(R.id.tv_length)
                lengthView.setTextColor(ContextCompat.getColor(context!!, 2131099986))
                view!!.findViewById<TextView>(R.id.tv_consult_astro).setBackgroundResource(2131232082)
                view!!.findViewById<TextView>(R.id.tv_consult_astro).isEnabled = false
            }
        }

        // Result of the payment dialog
        if (requestCode == 2) {
            // A missing intent, a missing map or any status other than exactly "success" all end
            // in the same failure toast.
            if (data != null) {
                @Suppress("UNCHECKED_CAST")
                val map = data.getSerializableExtra("ActivityResult") as HashMap<String, Any?>?
                if (map != null) {
                    if ("success" == map["status"]) {
                        openQuestionDetail(map["post_id"].toString(), map["bg_url"].toString())
                    } else {
                        showPayFailed()
                    }
                } else {
                    showPayFailed()
                }
            } else {
                showPayFailed()
            }
        }
    }

    private fun readArguments() {
        // toString() on a null from arguments?.getString gives the text "null", not an empty
        // string, so a missing key never leaves these fields empty.
        type = arguments?.getString("type").toString()
        transitPostsStatus = arguments?.getString("transit_posts_status").toString()
        pushType = arguments?.getString("pushType").toString()
        linkDate = arguments?.getString("linkDate").toString()
        // A non-null cast, so creating the fragment without astroInfo or astroTyData throws here;
        // astroInfo2 is only cast for "double".
        astroInfo = arguments?.getSerializable("astroInfo") as InformationListEntity
        pefectIds = astroInfo!!.pefect_id.toString()

        if ("double" == type) {
            astroInfo2 = arguments?.getSerializable("astroInfo2") as InformationListEntity
            pefectIds = "${astroInfo!!.pefect_id},${astroInfo2!!.pefect_id}"
        }

        astroType = arguments?.getSerializable("astroTyData") as AstroList.AstroType2
        // The key includes the account uid, for example uid 7 reads "7_isShowSymbol".
        showSymbol = SettingsStore.getBooleanPref("${MyApplication.getInstance().userAccountInfo.uid}_isShowSymbol")
        astroSettingJson = AssetReader.readAssetAsString(getHostActivity(), "astro_modern_settings.json")
        val astroSetting = AstroSettingParser.parse(astroSettingJson)
        // showSymbol false stores 1 and true stores 0.
        astroSetting.astro_type = if (!showSymbol) 1 else 0
        astroSettingJson = Gson().toJson(astroSetting)
        // The layout choice reads the stored status from SettingsStore, not the transitPostsStatus
        // argument; "1" shows the old layout and any other value shows the new one.
        if ("1" == SettingsStore.getTransitPostsStatus()) {
            view?.findViewById<LinearLayout>(R.id.oldLayout)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.newLayout)?.visibility = View.GONE
        } else {
            view?.findViewById<LinearLayout>(R.id.oldLayout)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.newLayout)?.visibility = View.VISIBLE
        }
    }

    private fun bindAstroInfo() {
        // Single mode writes the same name, sex and birthday line to tvInfo and tv_info. Double
        // mode renumbers the left labels, shows the second row, hides the single-type label and
        // rewrites tv_info as two lines.
        if (astroInfo != null) {
            view!!.findViewById<TextView>(R.id.tvLeft).text = getHostActivity()!!.resources.getString(2131820813)
            view!!.findViewById<TextView>(R.id.tvLeftType).text = getHostActivity()!!.resources.getString(2131821326) + ":"
            view!!.findViewById<TextView>(R.id.tvPushType).text = pushType
            // Sex 1 picks the first label and any other value, including 0 or unset, picks the
            // second.
            val sex = if (astroInfo!!.sex == 1) "男" else "女"

            view!!.findViewById<TextView>(R.id.tvInfo).text = "${astroInfo!!.name} ｜ $sex ｜ ${astroInfo!!.birthday}"
            view!!.findViewById<TextView>(R.id.tv_info).text = "${astroInfo!!.name} ｜ $sex ｜ ${astroInfo!!.birthday}"
            if ("double" == type) {
                val sex2 = if (astroInfo2!!.sex == 1) "男" else "女"

                view!!.findViewById<TextView>(R.id.tvLeft).text = getHostActivity()!!.resources.getString(2131820813) + "1"
                view!!.findViewById<TextView>(R.id.tvLeft2).text = getHostActivity()!!.resources.getString(2131820813) + "2"
                view!!.findViewById<TextView>(R.id.tvPushType2).text = pushType
                view!!.findViewById<RelativeLayout>(R.id.rlInfo).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tvInfo2).text = "${astroInfo2!!.name} ｜ $sex2 ｜ ${astroInfo2!!.birthday}"
                view!!.findViewById<TextView>(R.id.tvLeftType).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tvPushType).visibility = View.GONE
                val infoView = view?.findViewById<TextView>(R.id.tv_info)
                if (infoView != null) {
                    val builder = StringBuilder()
                    builder.append(astroInfo!!.name).append(" ｜ ")
                    builder.append(if (astroInfo!!.sex == 1) "男" else "女").append(" ｜ ")
                    builder.append(astroInfo!!.birthday).append('\n')
                    builder.append(astroInfo2!!.name).append(" ｜ ")
                    // The test is written the other way round, but it gives the same mapping as
                    // the first profile: 1 gives the first label.
                    builder.append(if (astroInfo2!!.sex != 1) "女" else "男").append(" ｜ ")
                    builder.append(astroInfo2!!.birthday)
                    infoView.text = builder.toString()
                }

                view?.findViewById<EditText>(R.id.tv_question)?.hint = resources.getString(2131821319)
                view!!.findViewById<TextView>(R.id.astro_bio).text = resources.getString(2131821315)
                view!!.findViewById<TextView>(R.id.astro_bio_new).text = resources.getString(2131821315)
            } else {
                view?.findViewById<EditText>(R.id.tv_question)?.hint = resources.getString(2131821321)
                view!!.findViewById<TextView>(R.id.astro_bio).text = resources.getString(2131821316)
                view!!.findViewById<TextView>(R.id.astro_bio_new).text = resources.getString(2131821316)
            }

            view?.findViewById<TextView>(R.id.tv_direction)?.text = "$pushType 至$linkDate"
        }

        // Chart types not listed below leave tvExplain with whatever text the layout gave it.
        if (astroType != null) {
            view!!.findViewById<TextView>(R.id.tvAstroName).text = astroType!!.name
            // Explanation text depends on the chart type
            when (astroType!!.astroType) {
                3 -> view!!.findViewById<TextView>(R.id.tvExplain).text = getHostActivity()!!.resources.getString(2131821640)
                5 -> view!!.findViewById<TextView>(R.id.tvExplain).text = getHostActivity()!!.resources.getString(2131820795)
                6 -> view!!.findViewById<TextView>(R.id.tvExplain).text = getHostActivity()!!.resources.getString(2131821500)
                10 -> view!!.findViewById<TextView>(R.id.tvExplain).text = getHostActivity()!!.resources.getString(2131821647)
                11 -> view!!.findViewById<TextView>(R.id.tvExplain).text = getHostActivity()!!.resources.getString(2131821648)
                12 -> view!!.findViewById<TextView>(R.id.tvExplain).text = getHostActivity()!!.resources.getString(2131821455)
                13 -> view!!.findViewById<TextView>(R.id.tvExplain).text = getHostActivity()!!.resources.getString(2131821458)
                14 -> view!!.findViewById<TextView>(R.id.tvExplain).text = getHostActivity()!!.resources.getString(2131821132)
                15 -> view!!.findViewById<TextView>(R.id.tvExplain).text = getHostActivity()!!.resources.getString(2131821133)
            }
        }

        // Runs in both modes and replaces the raw pushType set above with the locale-converted
        // text, even when double mode has hidden this view.
        view!!.findViewById<TextView>(R.id.tvPushType).text = LocaleUtils.convert(pushType)
    }

    private fun bindClickListeners() {
        // The editor gets the current question so it can be edited; its reply lands in request 1
        // of onActivityResult.
        view?.findViewById<EditText>(R.id.tv_question)?.setOnClickListener {
            val intent = Intent(getHostActivity(), AstroQuestionResultActivity::class.java)
            intent.putExtra("result", question)
            startActivityForResult(intent, 1)
        }

        view!!.findViewById<TextView>(R.id.tv_consult_astro).setOnClickListener {
            // The length check counts characters, so a four-character question is refused even
            // though the button is enabled.
            if (question.length < 5) {
                showToast(LocaleUtils.convert("提问不得少于5个字"))
            } else {
                // Ignore a second tap within one second
                if (lastClickTime == 0L) {
                    lastClickTime = Date().time
                } else {
                    currentClickTime = Date().time
                    if (currentClickTime - lastClickTime < 1000L) {
                        lastClickTime = 0L
                        return@setOnClickListener
                    }

                    lastClickTime = currentClickTime
                }

                submitConsultation()
            }
        }
    }

    private fun submitConsultation() {
        val entity = forumEntity
        // The entity is assigned before the circle-id request is sent and cleared if no circle id
        // arrives. Every later tap takes the else branch, reuses it, and only refreshes the
        // question text.
        if (entity == null) {
            // Built only once per fragment unless the request fails; r, anonymity and post type
            // are fixed, and the rest comes from the arguments and the current question.
            forumEntity = ForumEntity()
            forumEntity!!.r = pageTag
            forumEntity!!.isAnonymous = 1
            forumEntity!!.type = 1
            forumEntity!!.content = question
            forumEntity!!.pefectId = pefectIds
            forumEntity!!.astroType = astroType!!.astroType
            forumEntity!!.astroSetting = astroSettingJson
            forumEntity!!.pushFate = pushType
            forumEntity!!.linkDate = linkDate
            // Any type other than "single", including "double", asks for the "xingpan_two" circle.
            ApiRequests.getShareCircleId(if (type == "single") "xingpan" else "xingpan_two", object : ResultCallback2<RequestPayload> {
                override fun onPreExecute() {
                    showLoading("")
                }

                override fun onComplete(resultType: Int, payload: RequestPayload?) {
                    dismissLoading()
                    // Clearing the entity here makes the next tap rebuild it and ask for a circle
                    // id again; the early return below then stops before the entity is touched.
                    if (payload?.json?.optJSONObject("data") == null) forumEntity = null
                    if (getHostActivity() != null) {
                        val activity = getHostActivity()
                        // The dialog only opens while the host activity is present and not
                        // finishing.
                        if (!(activity != null && activity.isFinishing) && payload != null) {
                            val json = payload.json ?: return
                            val data = json.optJSONObject("data") ?: return
                            val circleId = data.optString("id")
                            forumEntity!!.circleId = circleId
                            openPayDialog()
                        }
                    }
                }

                override fun onException(e: ApiException) {
                    dismissLoading()
                    // A failed request also clears the entity, so the next tap retries from the
                    // start.
                    forumEntity = null
                }
            })
        } else {
            entity.content = question
            openPayDialog()
        }
    }

    private fun openPayDialog() {
        // Same test as the circle request: only "single" maps to "astro", and every other type
        // maps to "astro_double".
        forumEntity!!.post_alias = if (type == "single") "astro" else "astro_double"

        try {
            val json = JSONObject()
            // The entity JSON is wrapped under the key "json" and the whole object is URL-encoded
            // as UTF-8 into the intent parameter; the dialog's reply comes back as request 2.
            json.put("json", ForumJsonBuilder.toJson(forumEntity!!))
            AppUtils.openFragmentUri(2, this,
                resources.getString(2131821413) + "://paypassworddialog?intent=" + URLEncoder.encode(json.toString(), "utf-8"))
        } catch (e: Exception) {
            // If building or opening the URI throws, the trace is printed and no dialog appears,
            // so the user can simply tap again.
            e.printStackTrace()
        }
    }

    fun openQuestionDetail(postId: String, bgUrl: String) {
        // Called with the post id and background URL from a successful payment result; both travel
        // to the detail screen as encoded parameters.
        val map = HashMap<String, Any>()
        map["post_id"] = postId
        map["bg_url"] = bgUrl
        val params = AppUtils.encodeParams(map)
        AppUtils.openUri(requireActivity(), getString(2131821413) + "://questiondetail?intent=" + params)
        // setResult comes before finish so the caller of the host activity receives RESULT_OK.
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    fun showPayFailed() {
        showToast(LocaleUtils.convert("支付失败请重试"))
    }

    companion object Factory {
        /**
         * All three objects are non-null parameters, so a second profile must be passed even for
         * "single". Nothing is stored under transit_posts_status, so readArguments reads it as the
         * text "null".
         */
        fun create(
            type: String,
            pushType: String,
            linkDate: String,
            astroTyData: AstroList.AstroType2,
            astroInfo: InformationListEntity,
            astroInfo2: InformationListEntity
        ): AstroPushDetailFragment {
            val bundle = Bundle()
            val fragment = AstroPushDetailFragment()
            bundle.putString("type", type)
            bundle.putString("pushType", pushType)
            bundle.putString("linkDate", linkDate)
            bundle.putSerializable("astroTyData", astroTyData)
            bundle.putSerializable("astroInfo", astroInfo)
            bundle.putSerializable("astroInfo2", astroInfo2)
            fragment.arguments = bundle
            return fragment
        }
    }
}
