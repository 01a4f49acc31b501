/*
 * Runs the screen where a user picks one or two charts, enters or chooses a question, and pays to
 * post it. onActivityCreated reads the bundle from newInstance, builds the chart settings JSON and
 * the suggestion list, names the selected charts, loads question categories and sets up the click
 * handlers. Question text and chart ids come back from the editor and library screens through
 * onActivityResult (request codes 2 and 3), or from a tapped suggestion. Submitting fills a
 * ForumEntity, fetches a circle id once, and opens the pay dialog, whose outcome returns as
 * request code 4.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.AstroQuestionResultActivity
import com.evlarix.astrolabe.activity.AstrolateLibraryActivity
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.OptionGroupList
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
import com.evlarix.astrolabe.adapter.AstroQuestionAdapter
import java.net.URLEncoder
import java.util.Date

import org.json.JSONObject

/**
 * Every field below is read or written on the main thread, through lifecycle calls, click handlers
 * and the ResultCallback2 callbacks.
 */
class AstroAskQuestionFragment : BaseFragment() {

    /**
     * Created in initRecyclerView. It must exist before bindListeners runs, because setListener is
     * called through a safe call and would be silently skipped while this is null.
     */
    private var adapter: AstroQuestionAdapter? = null
    /**
     * Time of the last accepted tap on the consult button, in epoch milliseconds. Zero means the
     * next tap is treated as a first tap and passes straight through.
     */
    private var lastSubmitTime: Long = 0
    private var currentSubmitTime: Long = 0
    private var questionText: String = ""
    /**
     * Default source tag. readArguments may prefix it with the caller's "r" argument, and it is
     * then passed to ForumEntity.r and to the chart library screen.
     */
    private var sourceName: String = "astro_ask_question"
    /**
     * Compared only against "single". Every other value, including the text "null", takes the
     * two-chart branches throughout.
     */
    private var type: String = ""
    private var astroType: Int = 1
    private var linkDate: String = ""
    private var isShowClassic: Boolean = false
    /**
     * Holds the asset JSON as re-serialized by Gson, with astro_type set from the classic
     * preference. It is built once in readArguments.
     */
    private var astroSetting: String = ""
    private var astroInfoList: ArrayList<InformationListEntity>? = null
    /**
     * Kept across submits. After a circle id is stored, later submits reuse this object and change
     * only its content and chart ids.
     */
    private var forumEntity:ForumEntity? = null
    /**
     * One pefect_id for a single chart, or two ids joined by a comma, for example "12,34". It
     * stays empty until a chart count matches the type.
     */
    private var astroIds: String = ""

    companion object FACTORY {
        /**
         * Every key written here is read back in readArguments, so renaming a key means changing
         * both places.
         */
        fun newInstance(r: String, type: String, astroType: Int, linkDate: String,
                        astroInfoList: ArrayList<InformationListEntity>): AstroAskQuestionFragment {
            val fragment = AstroAskQuestionFragment()
            val bundle = Bundle()
            bundle.putString("r", r)
            bundle.putString("type", type)
            bundle.putInt("astroType", astroType)
            bundle.putString("linkDate", linkDate)
            bundle.putSerializable("astroInfoList", astroInfoList)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Calls build forumEntity and request the circle id until a circle id is stored. Later calls
     * only refresh content and chart ids, so every other field keeps the value from the build.
     */
    private fun submitQuestion() {
        // A missing or empty circleId means a previous request failed or never ran, so the entity
        // is rebuilt from the current fields instead of being patched.
        if (forumEntity == null || forumEntity!!.circleId.isNullOrEmpty()) {
            forumEntity = ForumEntity()
            forumEntity!!.r = sourceName
            forumEntity!!.isAnonymous = 1
            forumEntity!!.type = 1
            forumEntity!!.content = questionText
            forumEntity!!.pefectId = astroIds
            forumEntity!!.astroType = astroType
            forumEntity!!.astroSetting = astroSetting
            forumEntity!!.linkDate = linkDate
            // The endpoint key depends only on type: "xingpan" for a single chart, "xingpan_two"
            // otherwise.
            ApiRequests.getShareCircleId(if ("single" == type) "xingpan" else "xingpan_two", object : ResultCallback2<RequestPayload> {
                override fun onComplete(code: Int, payload: RequestPayload?) {
                    dismissLoading()
                    // The activity is checked again here because the callback can arrive after the
                    // fragment has been detached or its host is closing.
                    val activity = activity ?: return
                    if (activity.isFinishing) {
                        return
                    }
                    if (payload == null) {
                        return
                    }
                    // If any of these steps returns early, the pay dialog is not opened.
                    // No circle id is stored by then, so a later submit rebuilds forumEntity and
                    // requests the id again.
                    val json = payload.json ?: return
                    val data = json.optJSONObject("data") ?: return
                    val id = data.optString("id")
                    // optString gives an empty string when "id" is absent. In that case the next
                    // submit counts the id as missing and requests it again.
                    forumEntity!!.circleId = id
                    startPayDialog()
                }

                override fun onPreExecute() {
                    showLoading("")
                }

                override fun onException(e: ApiException) {
                    dismissLoading()
                }
            })
        } else {
            // Reached only when a circle id is already stored. The earlier settings, link date and
            // source tag are kept, and only the text and chart ids are refreshed.
            forumEntity!!.content = questionText
            forumEntity!!.pefectId = astroIds
            startPayDialog()
        }
    }

    private fun loadAstroTypes() {
        // The category request passes 0 for a single chart and 1 otherwise. The result fills both
        // the category tabs and the suggestion list.
        ApiRequests.getRecommendQuestions(if ("single" == type) 0 else 1, object : ResultCallback2<OptionGroupList> {
            override fun onComplete(code: Int, optionGroups: OptionGroupList?) {
                dismissLoading()
                val activity = activity ?: return
                if (activity.isFinishing) {
                    return
                }
                if (optionGroups == null || optionGroups.groups == null) {
                    return
                }
                // Category 0 starts selected, so its values fill the suggestion list first.
                showAstroTypeOptions(optionGroups.groups!!, 0)
            }

            override fun onPreExecute() {
                showLoading("")
            }

            override fun onException(e: ApiException) {
                dismissLoading()
            }
        })
    }

    private fun startPayDialog() {
        // post_alias is set on every call, so it always follows the current type, including on
        // reused entities.
        forumEntity!!.post_alias = if ("single" == type) "astro" else "astro_double"
        try {
            val json = JSONObject()
            // The entity JSON is nested under the key "json" and then URL-encoded as UTF-8, so it
            // survives as a single query parameter value.
            json.put("json", ForumJsonBuilder.toJson(forumEntity!!))
            // The first argument, 4, is the request code that the requestCode == 4 branch in
            // onActivityResult handles. If anything here throws, the stack trace is printed and no
            // dialog opens.
            AppUtils.openFragmentUri(4, this, resources.getString(R.string.scheme) + "://paypassworddialog?intent=" + URLEncoder.encode(json.toString(), "utf-8"))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun bindAstroNames() {
        if ("single" == type) {
            // The chart name and ids are applied only when the list holds exactly one entry. Any
            // other size leaves astroIds empty and keeps the layout's default text.
            if (astroInfoList != null && astroInfoList!!.size == 1) {
                astroIds = astroInfoList!![0].pefect_id.toString()
                val tvAstroName = view!!.findViewById<TextView>(R.id.tvAstroName)
                tvAstroName.text = LocaleUtils.convertByPreference(astroInfoList!![0].name + "的本命盘")
            }
        } else {
            // The two-chart path needs exactly two entries. It also swaps the top description and
            // the question hint to their second variants.
            if (astroInfoList != null && astroInfoList!!.size == 2) {
                astroIds = astroInfoList!![0].pefect_id.toString() + "," + astroInfoList!![1].pefect_id
                val tvAstroName = view!!.findViewById<TextView>(R.id.tvAstroName)
                tvAstroName.text = (astroInfoList!![0].name + " & "
                        + astroInfoList!![1].name)
                val tvQuestionDesc = view!!.findViewById<TextView>(R.id.tv_top_question_desc)
                tvQuestionDesc.text = resources.getString(R.string.astro_choose_question_desc_2)
                val tvQuestion = view?.findViewById<EditText>(R.id.tv_question)
                if (tvQuestion != null) {
                    tvQuestion.hint = resources.getString(R.string.astro_question_hint_2)
                }
            }
        }
        // Categories load whether or not the chart count matched.
        loadAstroTypes()
    }

    private fun bindListeners() {
        val tvQuestion = view?.findViewById<EditText>(R.id.tv_question)
        // Opens the full editor with the current text. The edited text returns under request code
        // 2.
        tvQuestion?.setOnClickListener {
            val intent = Intent(activity, AstroQuestionResultActivity::class.java)
            intent.putExtra("result", questionText)
            startActivityForResult(intent, 2)
        }

        val rlChooseAstro = view!!.findViewById<RelativeLayout>(R.id.rlChooseAstro)
        rlChooseAstro.setOnClickListener {
            // The chart library receives the current ids and type so it can show the current
            // selection. Its choice returns under request code 3.
            val intent = Intent(activity, AstrolateLibraryActivity::class.java)
            intent.putExtra("r", sourceName)
            intent.putExtra("id", astroIds)
            intent.putExtra("type", type)
            startActivityForResult(intent, 3)
        }

        val tvConsultAstro = view!!.findViewById<TextView>(R.id.tv_consult_astro)
        tvConsultAstro.setOnClickListener {
            // The length check runs before the debounce, so a too-short question never touches the
            // tap timer.
            if (questionText.length < 5) {
                showToast4(LocaleUtils.convertByPreference("提问不得少于5个字"))
                return@setOnClickListener
            }
            // A second tap within one second is ignored and resets the timer
            if (lastSubmitTime == 0L) {
                lastSubmitTime = Date().time
            } else {
                currentSubmitTime = Date().time
                val duration = currentSubmitTime - lastSubmitTime
                if (duration < 1000) {
                    lastSubmitTime = 0
                    return@setOnClickListener
                }
                lastSubmitTime = currentSubmitTime
            }
            submitQuestion()
        }

        adapter?.setListener(object : AstroQuestionAdapter.OnContentClickListener {
            // Choosing a suggestion does the same as a non-empty editor result: it sets the text,
            // updates the counter and enables the consult button. Unlike the editor path, it does
            // not pass the text through LocaleUtils.
            override fun onContentClick(questionStr: String) {
                questionText = questionStr
                val tv_question = view?.findViewById<EditText>(R.id.tv_question)
                tv_question?.setText(questionText)
                val tv_length = view!!.findViewById<TextView>(R.id.tv_length)
                tv_length.text = questionText.length.toString() + "/100"
                val tv_length1 = view!!.findViewById<TextView>(R.id.tv_length)
                tv_length1.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                val tv_consult_astro = view!!.findViewById<TextView>(R.id.tv_consult_astro)
                tv_consult_astro.setBackgroundResource(R.drawable.btn_purple)
                val tv_consult_astro1 = view!!.findViewById<TextView>(R.id.tv_consult_astro)
                tv_consult_astro1.isEnabled = true
            }
        })
    }

    private fun initRecyclerView() {
        // readArguments calls this before bindListeners, so the adapter listener can attach to an
        // existing adapter.
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        view?.findViewById<RecyclerView>(R.id.list_question)?.layoutManager = layoutManager
        adapter = activity?.let { AstroQuestionAdapter(it) }
        view?.findViewById<RecyclerView>(R.id.list_question)?.adapter = adapter
    }

    private fun readArguments() {
        val r = arguments?.getString("r")
        if (!r.isNullOrEmpty()) {
            // Example: r = "home" gives "home...astro_ask_question". A null or empty r keeps the
            // default.
            sourceName = r + "..." + sourceName
        }
        // Calling toString on a missing string gives the text "null", so type and linkDate are
        // never Kotlin null.
        type = arguments?.getString("type").toString()
        astroType = arguments?.getInt("astroType")!!
        linkDate = arguments?.getString("linkDate").toString()
        astroInfoList = arguments?.getSerializable("astroInfoList") as ArrayList<InformationListEntity>
        // The preference key is scoped to the signed-in user's uid.
        isShowClassic = SettingsStore.getBooleanPref("${MyApplication.getInstance().userAccountInfo.uid}_isShowClassic")
        astroSetting = AssetReader.readAssetAsString(activity, "astro_modern_settings.json")
        var setting = AstroSettingParser.parse(astroSetting)
        // Classic display maps to astro_type 0 and modern to 1. The parsed asset is then
        // serialized back to a string for ForumEntity.
        setting.astro_type = if (isShowClassic) 0 else 1
        astroSetting = Gson().toJson(setting)
        initRecyclerView()
    }

    private fun showAstroTypeOptions(groupList: ArrayList<OptionGroupList.OptionGroup>, chosenId: Int) {
        // Each call clears and rebuilds every category tab. A tab click calls this method again
        // with its own index, so chosenId marks which tab is selected.
        view?.findViewById<LinearLayout>(R.id.ll_qa_type)?.removeAllViews()
        // Example: three groups and chosenId 0 give three equal-weight tabs, 30 dp tall. The first
        // is selected, and the first two get a 10 dp right margin so there is no gap after the
        // last one.
        if (groupList.size > 0) {
            for (i in groupList.indices) {
                val inflate = LayoutInflater.from(activity).inflate(R.layout.star_recommend_question_item, null)
                val tvCategory = inflate.findViewById<TextView>(R.id.tv_category)
                tvCategory.text = LocaleUtils.convertByPreference(groupList[i].name)
                tvCategory.isSelected = i == chosenId
                // chosenId must be a valid index into groupList. Callers pass 0 or a tab's own
                // index.
                if (groupList[chosenId].values != null) {
                    adapter?.setContentList(groupList[chosenId].values!!)
                }
                inflate.setOnClickListener {
                    showAstroTypeOptions(groupList, i)
                    if (groupList[i].values != null) {
                        adapter?.setContentList(groupList[i].values!!)
                    }
                }
                if (i == 0) {
                    val layout = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    layout.height = AppUtils.dpToPx(requireContext(), 30f)
                    if (i != groupList.size - 1) {
                        layout.rightMargin = AppUtils.dpToPx(requireContext(), 10f)
                    }
                    inflate.layoutParams = layout
                    view?.findViewById<LinearLayout>(R.id.ll_qa_type)?.addView(inflate)
                } else {
                    val layout1 = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    layout1.height = AppUtils.dpToPx(requireContext(), 30f)
                    if (i != groupList.size - 1) {
                        layout1.rightMargin = AppUtils.dpToPx(requireContext(), 10f)
                    }
                    inflate.layoutParams = layout1
                    view?.findViewById<LinearLayout>(R.id.ll_qa_type)?.addView(inflate)
                }
            }
        }
    }

    /**
     * Only inflates the layout. Views are looked up later, after onActivityCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ask_question_astro, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The order matters: readArguments sets type, the list and the adapter; bindAstroNames
        // uses them and starts the category load; bindListeners then attaches to the adapter.
        readArguments()
        bindAstroNames()
        bindListeners()
    }

    fun onPayFailed() {
        showToast4(
            LocaleUtils.convertByPreference("支付失败请重试")
        )
    }

    /**
     * Opens the question detail page with the post id and background URL, then returns RESULT_OK
     * to the caller and closes the host activity.
     */
    fun onPaySuccess(postId: String, bgUrl: String) {
        val map = HashMap<String, Any>()
        map["post_id"] = postId
        map["bg_url"] = bgUrl
        val mapParams = AppUtils.encodeParams(map)
        AppUtils.openUri(requireActivity(), getString(R.string.scheme) + "://questiondetail?intent=" + mapParams)
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes 2 and 3 are handled only on RESULT_OK. Code 4 is handled below for any
        // result code.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                2 -> {
                    if (data != null) {
                        // A non-empty result fills the field, shows a count such as "12/100" and
                        // enables the button. An empty result restores the hint, shows "0/100" and
                        // disables the button.
                        questionText = data.getStringExtra("result").toString()
                        if (questionText.isNotEmpty()) {
                            view?.findViewById<EditText>(R.id.tv_question)
                                    ?.setText(LocaleUtils.convertByPreference(questionText))
                            view!!.findViewById<TextView>(R.id.tv_length).text = questionText.length.toString() + "/100"
                            view!!.findViewById<TextView>(R.id.tv_length)
                                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                            view!!.findViewById<TextView>(R.id.tv_consult_astro).setBackgroundResource(R.drawable.btn_purple)
                            view!!.findViewById<TextView>(R.id.tv_consult_astro).isEnabled = true
                        } else {
                            if (view?.findViewById<EditText>(R.id.tv_question) != null) {
                                view!!.findViewById<EditText>(R.id.tv_question).hint = resources.getString(R.string.astro_question_hint_2)
                            }
                            view?.findViewById<EditText>(R.id.tv_question)
                                    ?.setText(LocaleUtils.convertByPreference(questionText))
                            view!!.findViewById<TextView>(R.id.tv_length).text = "0/100"
                            view!!.findViewById<TextView>(R.id.tv_length)
                                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorDDD))
                            view!!.findViewById<TextView>(R.id.tv_consult_astro).setBackgroundResource(R.drawable.btn_disable_purple)
                            view!!.findViewById<TextView>(R.id.tv_consult_astro).isEnabled = false
                        }
                    }
                }
                3 -> {
                    // The returned type decides whether one entity or a list is read. A list
                    // replaces the selection only when it holds more than one entry, and only its
                    // first two are used.
                    if ("single" == data?.getStringExtra("type")) {
                        val item = data!!.getSerializableExtra("informationListEntity") as InformationListEntity
                        astroIds = item.pefect_id.toString()
                        view!!.findViewById<TextView>(R.id.tvAstroName).text = LocaleUtils.convertByPreference(item.name + "的本命盘")
                    } else {
                        val item = data?.getSerializableExtra("informationList") as ArrayList<InformationListEntity>
                        if (item.size > 1) {
                            astroIds = item[0].pefect_id.toString() + "," + item[1].pefect_id
                            view!!.findViewById<TextView>(R.id.tvAstroName).text = (item[0].name + " & "
                                    + item[1]
                                    .name)
                        }
                    }
                }
            }

        }
        // The pay dialog's outcome counts as success only when its "status" equals "success". A
        // missing intent, a missing map or any other status shows the failure toast.
        if (requestCode == 4) {
            if (data != null) {
                val map = data.getSerializableExtra("ActivityResult") as HashMap<*, *>?
                if (map != null) {
                    if ("success" == map["status"]) {
                        onPaySuccess(map["post_id"].toString(), map["bg_url"].toString())
                    } else {
                        onPayFailed()
                    }
                } else {
                    onPayFailed()
                }
            } else {
                onPayFailed()
            }
        }
    }
}
