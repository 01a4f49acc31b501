/*
 * Shows a forecast setup screen where the user picks a forecast type and a time span, then opens
 * either a single-profile or a paired-profile detail activity. The "type" argument sets pageType,
 * which decides the option arrays, whether the pairing row is visible, which detail screen opens
 * and how time offsets are computed. The type and time headers share one FlowLayout that
 * showOptions fills, and tag clicks write into selectTypeIndex, timeIndex and selectedTime. At
 * push time, goToDetail sends either a date picked in the picker or defaultTime, which is computed
 * from timeIndex relative to now. onActivityCreated must read the arguments before initData,
 * because the arrays depend on pageType.
 */
package com.evlarix.astrolabe.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.AstrolateDetailActivity
import com.evlarix.astrolabe.activity.AstrolateLibraryActivity
import com.evlarix.astrolabe.activity.DoubleAstrolateDetailActivity
import com.evlarix.astrolabe.entity.InformationListEntity
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.view.FlowLayout
import com.evlarix.astrolabe.view.pickerView.DatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * A simple [Fragment] subclass.
 */
class AstroPushFragment : BaseFragment() {
    /**
     * Index of the highlighted type tag; it starts at 0 to match the typeArr[0] label set in
     * initData.
     */
    private var selectTypeIndex = 0
    private var pageType = 0
    /**
     * Filled only by onActivityResult from the library screen; pageType 1 refuses to push while it
     * is null.
     */
    private var dataArr: ArrayList<InformationListEntity>? = null
    private var astroData: InformationListEntity? = null
    /**
     * Both arrays stay empty unless pageType is 0 or 1, and initData's indexing would then throw.
     */
    private var typeArr = arrayOf<String>()
    private var timeArr = arrayOf<String>()
    /**
     * Starts at 1 to match the timeArr[1] label shown first; becomes -1 after a custom date, so no
     * preset time tag stays highlighted.
     */
    private var timeIndex = 1
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_astro_profile, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initData reads pageType, so initArguments has to run first; listeners are attached last,
        // once the arrays exist.
        initArguments()
        initData()
        initListener()
    }

    private fun initData() {
        // Mode 0 hides the pairing row and loads the benming arrays; mode 1 shows the row and
        // loads the combined arrays.
        if (pageType == 0) {
            view!!.findViewById<View>(R.id.combinedLayout).setVisibility(View.GONE)
            typeArr = activity?.resources?.getStringArray(R.array.benming_type)!!
            timeArr = activity?.resources?.getStringArray(R.array.benming_time)!!
        } else if (pageType == 1) {
            view!!.findViewById<View>(R.id.combinedLayout).setVisibility(View.VISIBLE)
            typeArr = activity?.resources?.getStringArray(R.array.combined_type)!!
            timeArr = activity?.resources?.getStringArray(R.array.combined_time)!!
        }
        // The header labels must match the initial indices (type 0, time 1), so timeArr needs at
        // least two entries.
        view!!.findViewById<TextView>(R.id.tvType).setText(LocaleUtils.convertByPreference(typeArr[0]))
        view!!.findViewById<TextView>(R.id.tvTime).setText(LocaleUtils.convertByPreference(timeArr[1]))
        view!!.findViewById<TextView>(R.id.tvType).setSelected(false)
        view!!.findViewById<TextView>(R.id.tvTime).setSelected(false)
    }

    private fun initListener() {
        // Both headers toggle the same flowLayout; selecting one deselects the other, so only one
        // option set is visible at a time.
        view!!.findViewById<View>(R.id.typeLayout).setOnClickListener { v: View? ->
            view!!.findViewById<TextView>(R.id.tvType).setSelected(!view!!.findViewById<TextView>(R.id.tvType).isSelected())
            if (view!!.findViewById<TextView>(R.id.tvType).isSelected()) {
                view!!.findViewById<TextView>(R.id.tvTime).setSelected(false)
                view!!.findViewById<View>(R.id.flowLayout).setVisibility(View.VISIBLE)
                showOptions(typeArr, "type")
            } else {
                view!!.findViewById<View>(R.id.flowLayout).setVisibility(View.GONE)
            }
        }
        view!!.findViewById<View>(R.id.timeLayout).setOnClickListener { v: View? ->
            view!!.findViewById<TextView>(R.id.tvTime).setSelected(!view!!.findViewById<TextView>(R.id.tvTime).isSelected())
            if (view!!.findViewById<TextView>(R.id.tvTime).isSelected()) {
                view!!.findViewById<TextView>(R.id.tvType).setSelected(false)
                view!!.findViewById<View>(R.id.flowLayout).setVisibility(View.VISIBLE)
                showOptions(timeArr, "time")
            } else {
                view!!.findViewById<View>(R.id.flowLayout).setVisibility(View.GONE)
            }
        }
        // Opens the library with request code 1, which onActivityResult matches to read the chosen
        // pair back.
        view!!.findViewById<View>(R.id.chooseLayout).setOnClickListener { v: View? ->
            if (astroData == null) return@setOnClickListener
            if (astroData!!.birthday.isEmpty()) {
                showToast(LocaleUtils.convertByPreference("请先完善个人信息"))
                return@setOnClickListener
            }
            val intent = Intent(activity, AstrolateLibraryActivity::class.java)
            intent.putExtra("id", "0")
            intent.putExtra("type", "double")
            startActivityForResult(intent, 1)
        }
        // Push applies the same profile checks as the pairing row before goToDetail.
        view!!.findViewById<TextView>(R.id.tvPush).setOnClickListener { v: View? ->
            if (astroData == null) return@setOnClickListener
            if (astroData!!.birthday.isEmpty()) {
                showToast(LocaleUtils.convertByPreference("请先完善个人信息"))
                return@setOnClickListener
            }
            goToDetail()
        }
    }

    private fun initArguments() {
        // getInt falls back to 0 when the key is missing; the !! throws only when no arguments
        // bundle was set.
        pageType = arguments?.getInt("type")!!
        astroData = arguments?.getSerializable("astroInfo") as InformationListEntity?
    }

    /**
     * Empty means no explicit date is fixed yet; a preset time tag clears it, and a picker choice
     * fills it.
     */
    private var selectedTime = ""
    private fun goToDetail() {
        // The pushType extra is the header's displayed (localized) text, not selectTypeIndex.
        when (pageType) {
            0 -> {
                trackEvent("xps_SingleFortune")
                val detaliIntent = Intent(activity, AstrolateDetailActivity::class.java)
                detaliIntent.putExtra("pushType",
                        view!!.findViewById<TextView>(R.id.tvType).text.toString())
                detaliIntent.putExtra("informationList", astroData)
                val calendarSys = Calendar.getInstance()
                calendarSys[Calendar.MINUTE] = calendarSys[Calendar.MINUTE]
                // Once filled with the default, selectedTime is kept, so a later push reuses that
                // computed moment unless a time tag is clicked again.
                if (selectedTime.isEmpty()) {
                    selectedTime = defaultTime
                }
                detaliIntent.putExtra("time", selectedTime)
                startActivity(detaliIntent)
            }
            // Pair mode sends the whole list picked in the library; until one is picked, only a
            // toast appears.
            1 -> if (dataArr != null) {
                trackEvent("xps_CoupleFortune")
                val guanxiIntent = Intent(activity, DoubleAstrolateDetailActivity::class.java)
                guanxiIntent.putExtra("pushType",
                        view!!.findViewById<TextView>(R.id.tvType).text.toString())
                guanxiIntent.putExtra("informationList", dataArr)
                if (selectedTime.isEmpty()) {
                    selectedTime = defaultTime
                }
                guanxiIntent.putExtra("time", selectedTime)
                startActivity(guanxiIntent)
            } else {
                showToast(LocaleUtils.convertByPreference("请选择档案"))
            }
            else -> {
            }
        }
    }

    /**
     * Rebuilds every tag on each call, so a click that re-invokes it only moves the highlight.
     * Over five options uses setLineCount(4); otherwise 5.
     */
    private fun showOptions(arr: Array<String>, type: String) {
        view!!.findViewById<FlowLayout>(R.id.flowLayout).removeAllViews()
        if (arr.size > 5) {
            view!!.findViewById<FlowLayout>(R.id.flowLayout).setLineCount(4)
        } else {
            view!!.findViewById<FlowLayout>(R.id.flowLayout).setLineCount(5)
        }
        for (index in arr.indices) {
            val inflater = View.inflate(activity, R.layout.tag_layout, null)
            val tvOption = inflater.findViewById<TextView>(R.id.tag)
            tvOption.text = LocaleUtils.convertByPreference(arr[index])
            // The last entry gets wrap-content width with gradient background and white text, and
            // is never drawn as selected.
            if (index == arr.size - 1) {
                tvOption.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                tvOption.layoutParams.height = AppUtils.dpToPx(activity, 30f)
                val color = activity?.let { ContextCompat.getColor(it, R.color.color_gradient_end) }
                if (color != null) {
                    tvOption.setBackgroundColor(color)
                }
                val textcolor = activity?.let { ContextCompat.getColor(it, R.color.color_white) }
                if (textcolor != null) {
                    tvOption.setTextColor(textcolor)
                }
            } else {
                // Other tags are fixed at 68 by 30 dp and are highlighted when their index equals
                // selectTypeIndex or timeIndex for this option set.
                tvOption.layoutParams.width = AppUtils.dpToPx(activity, 68f)
                tvOption.layoutParams.height = AppUtils.dpToPx(activity, 30f)
                var isSelecting = false
                isSelecting = if ("type" == type) {
                    selectTypeIndex == index
                } else {
                    timeIndex == index
                }
                if (isSelecting) {
                    tvOption.setBackgroundResource(R.mipmap.option_selected)
                    var color1 = activity?.let { ContextCompat.getColor(it, R.color.color_white) }
                    if (color1 != null) {
                        tvOption.setTextColor(color1)
                    }
                } else {
                    tvOption.setBackgroundResource(R.mipmap.bg_tag)
                    var color1 = activity?.let { ContextCompat.getColor(it, R.color.color_262626) }
                    if (color1 != null) {
                        tvOption.setTextColor(color1)
                    }
                }
            }
            view!!.findViewById<FlowLayout>(R.id.flowLayout).addView(inflater)
            // Captured per iteration so each click listener uses its own tag's index.
            val position = index
            inflater.setOnClickListener { v: View? ->
                val collapse = tvOption.text.toString() == "收起"
                if (collapse) {
                    view!!.findViewById<View>(R.id.flowLayout).setVisibility(View.GONE)
                    if ("type" == type) {
                        view!!.findViewById<TextView>(R.id.tvType).setSelected(false)
                    } else {
                        view!!.findViewById<TextView>(R.id.tvTime).setSelected(false)
                    }
                    return@setOnClickListener
                }
                // The custom tag is matched after locale conversion and opens the date picker,
                // which writes into the header of whichever set is open.
                if (tvOption.text.toString() == LocaleUtils.convertByPreference("自定义")) {
                    val textView: TextView
                    textView = if ("type" == type) {
                        view!!.findViewById<TextView>(R.id.tvType)
                    } else {
                        view!!.findViewById<TextView>(R.id.tvTime)
                    }
                    showDatePicker(textView)
                } else {
                    // A type tag changes only the type index and label; a time tag also clears
                    // selectedTime, so defaultTime is recomputed on push.
                    if ("type" == type) {
                        selectTypeIndex = position
                        view!!.findViewById<TextView>(R.id.tvType).text = LocaleUtils.convertByPreference(arr[position])
                    } else {
                        selectedTime = ""
                        timeIndex = position
                        view!!.findViewById<TextView>(R.id.tvTime).text = LocaleUtils.convertByPreference(arr[position])
                    }
                    showOptions(arr, type)
                }
            }
        }
    }

    /**
     * Limits the picker to the range from 1900-01-01 00:00 to the current moment moved to year
     * 2050, and preselects now.
     */
    private fun showDatePicker(textView: TextView) {
        val minCalendar = Calendar.getInstance()
        minCalendar[Calendar.YEAR] = 1900
        minCalendar[Calendar.MONTH] = 0
        minCalendar[Calendar.DAY_OF_MONTH] = 1
        minCalendar[Calendar.HOUR_OF_DAY] = 0
        minCalendar[Calendar.MINUTE] = 0
        val minDate = minCalendar.time
        val maxCalendar = Calendar.getInstance()
        maxCalendar[Calendar.YEAR] = 2050
        val maxDate = maxCalendar.time
        val datePicker: DatePickerDialog? = activity?.let { DatePickerDialog(it) }
        datePicker?.show()
        datePicker?.initPicker()
        datePicker?.setPickerType(4)
        datePicker?.setDateRange(minDate, maxDate, true)
        datePicker?.setOnDateSelectedListener(DatePickerDialog.OnDateSelectedListener { pv: View, selectDate: Date ->
            timeIndex = -1
            selectedTime = formatDate(selectDate)
            textView.text = selectedTime.split(" ")[0]
            return@OnDateSelectedListener false
        })
        // These self-assignments leave the calendar unchanged, so the picker opens on the current
        // moment.
        val now = Calendar.getInstance()
        now[Calendar.YEAR] = now[Calendar.YEAR]
        now[Calendar.MONTH] = now[Calendar.MONTH]
        now[Calendar.DAY_OF_MONTH] = now[Calendar.DAY_OF_MONTH]
        now[Calendar.HOUR_OF_DAY] = now[Calendar.HOUR_OF_DAY]
        now[Calendar.MINUTE] = now[Calendar.MINUTE]
        datePicker?.setSelectedDate(now.time)
    }

    /**
     * Its pattern matches the split in the picker callback and the time string sent to both detail
     * screens.
     */
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm")
    private fun formatDate(date: Date): String {
        return dateFormat.format(date)
    }

    /**
     * Moves now forward by the offset that timeIndex names. Mode 0: 0 adds 1 day, 1 adds 7, 2 adds
     * 1 month, 3 adds 3 months, 4 adds 1 year. Mode 1 is shifted: 0 adds 7 days, 1 adds 1 month, 2
     * adds 3 months, and 3 and 4 add 1 year. Any other index, such as -1, keeps now. For example,
     * mode 0 with the starting timeIndex 1 yields now plus 7 days.
     */
    private val defaultTime: String
        private get() {
            val cale = Calendar.getInstance()
            cale[Calendar.MINUTE] = cale[Calendar.MINUTE]
            when (timeIndex) {
                0 -> if (pageType == 0) {
                    cale.add(Calendar.DAY_OF_MONTH, 1)
                } else {
                    // Adding 7 to DAY_OF_WEEK rolls the date forward one full week, the same as
                    // adding 7 days.
                    cale.add(Calendar.DAY_OF_WEEK, 7)
                }
                1 -> if (pageType == 0) {
                    cale.add(Calendar.DAY_OF_WEEK, 7)
                } else {
                    cale.add(Calendar.MONTH, 1)
                }
                2 -> if (pageType == 0) {
                    cale.add(Calendar.MONTH, 1)
                } else {
                    cale.add(Calendar.MONTH, 3)
                }
                3 -> if (pageType == 0) {
                    cale.add(Calendar.MONTH, 3)
                } else {
                    cale.add(Calendar.YEAR, 1)
                }
                4 -> cale.add(Calendar.YEAR, 1)
            }
            val date = cale.time
            return formatDate(date)
        }

    /**
     * Only request code 1 with RESULT_OK is handled; any other result leaves dataArr as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            dataArr = data?.getSerializableExtra("informationList") as ArrayList<InformationListEntity>
            // The label changes only for exactly two profiles, but goToDetail checks only for
            // non-null, so a list of another size is still sent.
            if (dataArr!!.size == 2) {
                view!!.findViewById<TextView>(R.id.tvAstroName).setText(LocaleUtils.convertByPreference(dataArr!![0].name + "&" + dataArr!![1].name))
            }
        }
    }

    companion object {
        /**
         * Writes the "type" and "astroInfo" keys that initArguments reads back when the fragment's
         * activity is created.
         */
        fun newInstance(type: Int, astroInfo: InformationListEntity): AstroPushFragment {
            val fragment = AstroPushFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putSerializable("astroInfo", astroInfo)
            fragment.arguments = bundle
            return fragment
        }
    }
}
