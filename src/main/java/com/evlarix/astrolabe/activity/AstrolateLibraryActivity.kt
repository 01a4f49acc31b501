/*
 * Shows a swipeable list of InformationListEntity records fetched through ApiRequests and lets the
 * user pick one or two of them, with the picking rules and the bottom button's action set by the
 * "type" extra. onCreate builds the RecyclerView first, then readIntent sets labels from the
 * extras and starts the fetch, then bindListeners wires the buttons and the adapter's selection
 * callback. Fetched data goes through onListLoaded into the adapter, and each selection change
 * comes back through updateSelectedList, which stores selectedList and enables or disables
 * tvDoubleAstro. Swiping a row offers edit or delete: edits and additions run in
 * AstrolateEditActivity and trigger a refetch on return, while a delete removes the row in place.
 */
package com.evlarix.astrolabe.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.AstroLibraryAdapter
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.InformationList
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.InformationListEntity
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class AstrolateLibraryActivity : BaseActivity() {
    /**
     * Null until initRecyclerView runs, so anything that reaches it with ?. before then does
     * nothing.
     */
    private var adapter: AstroLibraryAdapter? = null
    /**
     * Sent as the "r" extra to every screen started from here and to every ApiRequests call.
     * readIntent may prefix it with the caller's tag, e.g. "home" becomes
     * "home...astrolate_library".
     */
    private var pageTag = "astrolate_library"
    /**
     * Rows shown by the adapter. Positions passed to the swipe menu listener and to
     * showDeleteDialog index straight into this list, so it must stay in step with what the
     * adapter displays.
     */
    private var informationList = ArrayList<InformationListEntity>()
    /**
     * Replaced wholesale by the adapter's selection callback and trimmed in place after a delete.
     * Its contents are what the bottom button hands on to the next screen or back to the caller.
     */
    private var selectedList = ArrayList<InformationListEntity>()
    /**
     * Filled only in "single" mode, and only while exactly one row is selected; otherwise it is
     * empty.
     */
    private var selectedId = ""
    /**
     * Taken from the "id" extra. Whether it is empty changes the button labels and the "double"
     * action, and it also blocks deleting rows whose id appears in it.
     */
    private var astroId = ""
    /**
     * Mode read from the "type" extra. updateSelectedList and the button handler recognise
     * "single", "double", "ask" and "all"; any other value leaves the button without an action.
     */
    private var type = ""
    private var from = ""
    private var name = ""

    // 注册SwipeMenuCreator
    private val swipeMenuCreator = SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, viewType ->
        val width = resources
            .getDimensionPixelSize(R.dimen.dp_80)
        // viewType 1 gets no swipe menu, viewType 0 gets only the edit item, and every other view
        // type gets edit followed by delete. That order is what makes menu position 0 mean edit in
        // itemMenuClickListener.
        if (viewType != 1) {
            val mainItem = SwipeMenuItem(this)
                .setBackground(R.color.color_login_btn_selected_bg)
                .setText(resources.getString(com.netease.nim.uikit.R.string.edit))
                .setWidth(width)
                .setTextColor(ContextCompat.getColor(this, com.netease.nim.uikit.R.color.white))
                .setTextSize(16)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            swipeRightMenu.addMenuItem(mainItem) // 添加一个按钮到右侧侧菜单。
            // This nested check runs only when viewType is not 1, so reaching it with viewType 0
            // means edit-only.
            if (viewType != 0) {
                val deleteItem = SwipeMenuItem(this)
                    .setBackground(R.color.color_perfect_info_bg)
                    .setText(resources.getString(R.string.delete))
                    .setTextColor(ContextCompat.getColor(this, R.color.dark_light))
                    .setWidth(width)
                    .setTextSize(16)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                swipeRightMenu.addMenuItem(deleteItem) // 添加一个按钮到右侧侧菜单。
            }
        }
    }
    /**
     * Handles taps on the swipe menu buttons. position is the adapter row, and menuBridge.position
     * is which button was tapped (0 is edit, anything else is delete).
     */
    private val itemMenuClickListener = OnItemMenuClickListener { menuBridge, position ->
        menuBridge.closeMenu()
        val direction = menuBridge.direction
        val menuPosition = menuBridge.position

        // Both items are added only to the right menu, so this is the only direction that does
        // anything.
        if (direction == SwipeRecyclerView.RIGHT_DIRECTION) when (menuPosition) {
            0 -> {
                // Request code 2 marks an edit, and onActivityResult refetches the list when it
                // comes back with RESULT_OK.
                val intent = Intent(this@AstrolateLibraryActivity, AstrolateEditActivity::class.java)
                intent.putExtra("r", pageTag)
                intent.putExtra("type", "edit")
                intent.putExtra("informationList", informationList[position])
                startActivityForResult(intent, 2)
            }

            else -> {
                val pefect_id = informationList[position].pefect_id
                // Compares the row's id as a decimal string against astroId with contains. For
                // example, with astroId "42" the row with id 42 is refused, and a toast is shown
                // instead of the confirm dialog.
                if (astroId.contains(pefect_id.toString())) {
                    showToast4(LocaleUtils.convert("正在合盘中不能删除"))
                } else {
                    showDeleteDialog(this@AstrolateLibraryActivity, informationList[position].name, informationList[position].pefect_id, position)
                }
            }
        }
    }

    /**
     * Loads the full list from the server. The callback delivers it to onListLoaded and shows the
     * exception message on failure. This is called again after every add or edit and after a
     * cancelled child screen returns.
     */
    private fun fetchInformationList() {
        val callback: ResultCallback2<InformationList> = object : ResultCallback2<InformationList> {
            override fun onPreExecute() {
                showDefaultLoading()
            }

            override fun onComplete(statusCode: Int, response: InformationList?) {
                // Skips all UI work if the activity is already closing by the time the response
                // arrives.
                if (isFinishing) return
                // A null response returns before dismissLoading, so the loading indicator from
                // onPreExecute is still showing.
                if (response == null) return

                dismissLoading()
                onListLoaded(response)
            }

            override fun onException(e: ApiException?) {
                if (isFinishing) return
                dismissLoading()
                if (e != null) {
                    showToast4(e.message)
                }
            }
        }
        ApiRequests.getInformationList(pageTag, callback)
    }

    /**
     * Must run after initRecyclerView: it touches the adapter and tvDoubleAstro, and it starts the
     * fetch whose result goes into the adapter.
     */
    private fun readIntent() {
        // The caller's tag is prepended only when it is non-empty, so pageTag keeps its default
        // otherwise.
        if (intent.hasExtra("r") && intent.getStringExtra("r")!!.isNotEmpty()) {
            pageTag = intent.getStringExtra("r")!!  + "..." + pageTag
        }

        // A missing extra leaves the field at "". A present but null extra becomes the text "null"
        // through toString().
        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type").toString()
        }
        if (intent.hasExtra("from")) {
            from = intent.getStringExtra("from").toString()
        }
        if (intent.hasExtra("id")) {
            astroId = intent.getStringExtra("id").toString()
        }
        // The mere presence of a "name" extra resets the adapter's selectedPosition to 0; the
        // value itself is only stored.
        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name").toString()
            adapter?.selectedPosition = 0
        }

        // Sets the initial label before any selection exists. "all" and "ask" show next_step.
        // "double" shows double_astro or double_forecast. Any other type, including "single",
        // shows double_astro or single_exchange. In each pair, the first is used when astroId is
        // empty.
        if (type == "all" || type == "ask"){
            findViewById<TextView>(R.id.tvDoubleAstro).setText(resources.getString(R.string.next_step))
        }else{
            findViewById<TextView>(R.id.tvDoubleAstro).setText(
                if ("double" == type) (if (astroId.isEmpty()) resources.getString(R.string.double_astro) else resources.getString(R.string.double_forecast)) else (if (astroId.isEmpty()) resources.getString(R.string.double_astro) else resources.getString(R.string.single_exchange))
            )
        }
        // The tip view is shown only for "double". Its nullable lookup tolerates layouts that lack
        // the view.
        if ("double" == type) {
            findViewById<TextView?>(R.id.tvTip)?.setVisibility(View.VISIBLE)
        }

        fetchInformationList()
    }

    /**
     * Must run after initRecyclerView, because the adapter listener is attached through adapter?.
     * and would be skipped silently if the adapter were still null.
     */
    private fun bindListeners() {
        // 设置监听
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // Request code 1 marks an add. The current astroId goes along so the edit screen receives
        // it.
        findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
            val intent = Intent(this@AstrolateLibraryActivity, AstrolateEditActivity::class.java)
            intent.putExtra("r", pageTag)
            intent.putExtra("id", astroId)
            intent.putExtra("type", "add")
            startActivityForResult(intent, 1)
        }
        findViewById<TextView>(R.id.tvDoubleAstro).setOnClickListener(View.OnClickListener {
            when (type) {
                "double" -> {
                    // With no astroId, this opens the detail screen with the selection. With an
                    // astroId, it hands the selection back to whoever started this screen. The
                    // screen finishes in both cases.
                    if (astroId.isEmpty()) {
                        val intent = Intent(this@AstrolateLibraryActivity, DoubleAstrolateDetailActivity::class.java)
                        intent.putExtra("r", pageTag)
                        intent.putExtra("informationList", selectedList)
                        startActivity(intent)
                    } else {
                        val intent = Intent()
                        intent.putExtra("informationList", selectedList)
                        intent.putExtra("type", type)
                        setResult(RESULT_OK, intent)
                    }
                    finish()
                }

                "single" -> {
                    // Picking the same id that came in as astroId is refused before any request is
                    // made.
                    if (selectedId == astroId) {
                        showToast4(LocaleUtils.convert("当前选择的人为同一个人"))
                        return@OnClickListener
                    }
                    // Sends the exchange for selectedId and closes with a result only on status
                    // "1". Any other status keeps the screen open and shows the server's msg.
                    ApiRequests.exchangeInformation(selectedId, pageTag, object : ResultCallback2<RequestPayload> {
                        override fun onPreExecute() {
                            showLoading("")
                        }

                        override fun onException(e: ApiException?) {
                            dismissLoading()
                            if (isFinishing) return
                            if (e != null) {
                                showToast4(e.message)
                            }
                        }

                        override fun onComplete(code: Int, info: RequestPayload?) {
                            dismissLoading()
                            if (isFinishing) return
                            if (info == null) return
                            if (info.get("status") == "1") {
                                showToast4(LocaleUtils.convert("切换成功"))
                                val intent = Intent()
                                // selectedList[0] is the single row whose id became selectedId in
                                // updateSelectedList.
                                intent.putExtra("informationListEntity", selectedList[0])
                                intent.putExtra("type", type)
                                setResult(RESULT_OK, intent)
                                finish()
                            } else {
                                showToast4(info.get("msg"))
                            }
                        }
                    })
                }

                "all" -> {
                    // Returns whatever is selected with no count check here. updateSelectedList
                    // only enables the button for one or two rows.
                    val intent = Intent()
                    intent.putExtra("informationList", selectedList)
                    setResult(RESULT_OK, intent)
                    finish()
                }

                "ask" -> {
                    // Opens the next screen with the selection marked as "double" and astroType 2,
                    // but does not finish, so going back returns here with the selection kept.
                    val intent = Intent(this@AstrolateLibraryActivity, AstrologerSolutionActivity::class.java)
                    intent.putExtra("r", pageTag)
                    intent.putExtra("type", "double")
                    intent.putExtra("astroType", 2)
                    intent.putExtra("astroInfoList", selectedList)
                    startActivity(intent)
                }

                else -> {}
            }
        })

        // The adapter reports each change of selection here, which keeps selectedList and the
        // button state in step with the list's checkboxes or highlights.
        adapter?.listener = (object : AstroLibraryAdapter.SelectionListener {
            override fun onSelectionChanged(selectedList: ArrayList<InformationListEntity>) {
                updateSelectedList(selectedList)
            }
        })
    }

    /**
     * Creates the adapter and wires the swipe menu creator, the menu click listener and the
     * vertical layout manager onto the same SwipeRecyclerView.
     */
    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        adapter = AstroLibraryAdapter(this)

        // 设置布局管理器。
        findViewById<SwipeRecyclerView>(R.id.recyclerView).setLayoutManager(linearLayoutManager)
        // 设置Item菜单创建器。
        findViewById<SwipeRecyclerView>(R.id.recyclerView).setSwipeMenuCreator(swipeMenuCreator)
        // 设置Item菜单点击监听。
        findViewById<SwipeRecyclerView>(R.id.recyclerView).setOnItemMenuClickListener(itemMenuClickListener)
        findViewById<SwipeRecyclerView>(R.id.recyclerView).setAdapter(adapter)
    }

    /**
     * Stores the adapter's list as the current selection and redraws the hint and button for the
     * active type. The button is enabled only for exactly one row in "single", exactly two in
     * "double"/"ask", and one or two in "all".
     */
    private fun updateSelectedList(selectedList: ArrayList<InformationListEntity>) {
        // Keeps the adapter's list object itself rather than a copy, so the in-place removal after
        // a delete changes the same list.
        this.selectedList = selectedList
        if ("single" == type) {
            if (selectedList.size == 1) {
                selectedId = selectedList[0].pefect_id.toString()
                // Builds the hint from the count and the first name before passing it to
                // LocaleUtils.convert. For example, one row named Ann gives "已选1人Ann".
                findViewById<TextView>(R.id.tvHint).setText(LocaleUtils.convert("已选" + selectedList.size + "人" + selectedList[0].name))
                findViewById<TextView>(R.id.tvDoubleAstro).setText(resources.getString(R.string.next_step))
                findViewById<TextView>(R.id.tvDoubleAstro).setBackgroundResource(R.drawable.bg_main_border_50)
                findViewById<TextView>(R.id.tvDoubleAstro).setEnabled(true)
            } else {
                // Clearing the id here means the "single" action can never run with a stale choice
                // after a deselect.
                selectedId = ""
                findViewById<TextView>(R.id.tvHint).setText(resources.getString(R.string.choose_chart_from_astrolate_library))
                findViewById<TextView>(R.id.tvDoubleAstro).setText(resources.getString(R.string.single_exchange))
                findViewById<TextView>(R.id.tvDoubleAstro).setBackgroundResource(R.drawable.bg_cfcfcf_50)
                findViewById<TextView>(R.id.tvDoubleAstro).setEnabled(false)
            }
        } else if ("double" == type || "ask" == type) {
            // "ask" shares these enable rules with "double" but never changes the button label,
            // which stays at next_step from readIntent.
            when (selectedList.size) {
                1 -> {
                    findViewById<TextView>(R.id.tvHint).setText(LocaleUtils.convert("已选" + selectedList.size + "人" + selectedList[0].name))
                    if ("double" == type) {
                        findViewById<TextView>(R.id.tvDoubleAstro).setText(if (astroId.isEmpty()) resources.getString(R.string.double_astro) else resources.getString(R.string.double_forecast))
                    }
                    findViewById<TextView>(R.id.tvDoubleAstro).setBackgroundResource(R.drawable.bg_cfcfcf_50)
                    findViewById<TextView>(R.id.tvDoubleAstro).setEnabled(false)
                }

                2 -> {
                    // Two rows named Ann and Bo give "已选2人Ann & Bo" before conversion.
                    findViewById<TextView>(R.id.tvHint).setText(LocaleUtils.convert("已选" + selectedList.size + "人" + selectedList[0].name + " & " + selectedList[1].name))
                    if ("double" == type) {
                        // With both rows picked, the label becomes double_progression when no
                        // astroId was given, and next_step when the selection will be returned to
                        // the caller.
                        findViewById<TextView>(R.id.tvDoubleAstro).setText(if (astroId.isEmpty()) resources.getString(R.string.double_progression) else resources.getString(R.string.next_step))
                    }
                    findViewById<TextView>(R.id.tvDoubleAstro).setBackgroundResource(R.drawable.bg_main_border_50)
                    findViewById<TextView>(R.id.tvDoubleAstro).setEnabled(true)
                }

                else -> {
                    findViewById<TextView>(R.id.tvHint).setText(resources.getString(R.string.choose_chart_from_astrolate_library))
                    if ("double" == type) {
                        findViewById<TextView>(R.id.tvDoubleAstro).setText(if (astroId.isEmpty()) resources.getString(R.string.double_astro) else resources.getString(R.string.double_forecast))
                    }
                    findViewById<TextView>(R.id.tvDoubleAstro).setBackgroundResource(R.drawable.bg_cfcfcf_50)
                    findViewById<TextView>(R.id.tvDoubleAstro).setEnabled(false)
                }
            }
        } else if ("all" == type) {
            // In "all" mode one or two rows enable the button. Zero or more than two fall to else,
            // which keeps next_step but disables it.
            when (selectedList.size) {
                1 -> {
                    findViewById<TextView>(R.id.tvHint).setText(LocaleUtils.convert("已选" + selectedList.size + "人" + selectedList[0].name))
                    findViewById<TextView>(R.id.tvDoubleAstro).setText((resources.getString(R.string.next_step)))
                    findViewById<TextView>(R.id.tvDoubleAstro).setBackgroundResource(R.drawable.bg_main_border_50)
                    findViewById<TextView>(R.id.tvDoubleAstro).setEnabled(true)
                }

                2 -> {
                    findViewById<TextView>(R.id.tvHint).setText(LocaleUtils.convert("已选" + selectedList.size + "人" + selectedList[0].name + " & " + selectedList[1].name))
                    findViewById<TextView>(R.id.tvDoubleAstro).setText(resources.getString(R.string.next_step))
                    findViewById<TextView>(R.id.tvDoubleAstro).setBackgroundResource(R.drawable.bg_main_border_50)
                    findViewById<TextView>(R.id.tvDoubleAstro).setEnabled(true)
                }

                else -> {
                    findViewById<TextView>(R.id.tvHint).setText(resources.getString(R.string.choose_chart_from_astrolate_library))
                    findViewById<TextView>(R.id.tvDoubleAstro).setText(resources.getString(R.string.next_step))
                    findViewById<TextView>(R.id.tvDoubleAstro).setBackgroundResource(R.drawable.bg_cfcfcf_50)
                    findViewById<TextView>(R.id.tvDoubleAstro).setEnabled(false)
                }
            }
        }
    }

    /**
     * A null list is ignored. An empty list replaces informationList but does not reach the
     * adapter, so the rows already shown stay.
     */
    private fun onListLoaded(data: InformationList) {
        val list = data.informationList
        if (list == null) return
        informationList = list
        if (informationList.size > 0) {
            // Inserts a blank entity at index 1, e.g. [A, B, C] becomes [A, blank, B, C]. With a
            // single row, the blank is appended after it. Row positions from the menu include this
            // blank.
            informationList.add(1, InformationListEntity())
            // The current selection is passed along with the new rows and the type.
            adapter?.updateData(informationList, type, selectedList)
        }
    }

    /**
     * Asks for confirmation before deleting one row. position is captured when the dialog opens
     * and is used later to remove that same index from informationList.
     */
    private fun showDeleteDialog(context: Context, person_name: String, pefect_id: Int, position: Int) {
        val dialog = Dialog(context, R.style.dialog)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_delete_astrolate, null)
        dialog.setContentView(view)
        val dialogWindow = dialog.window
        // Stretches the dialog to full width. It must come after setContentView so the window is
        // already set up.
        dialogWindow!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
        val tvTitle = view.findViewById<TextView>(com.netease.nim.uikit.R.id.tvTitle)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
        val tvOk = view.findViewById<TextView>(R.id.tvOk)
        tvTitle.setText(LocaleUtils.convert("是否删除" + person_name + "的星盘"))

        tvCancel.setOnClickListener { v: View? -> dialog.dismiss() }
        tvOk.setOnClickListener {
            ApiRequests.deleteInformation(pefect_id.toString(), pageTag, object : ResultCallback2<RequestPayload> {
                override fun onPreExecute() {
                    showDefaultLoading()
                }

                override fun onException(e: ApiException?) {
                    dismissLoading()
                    // On an exception the dialog stays open and no message is shown, so the user
                    // can tap OK again or cancel.
                    if (isFinishing) {
                        return
                    }
                }

                override fun onComplete(code: Int, info: RequestPayload?) {
                    dismissLoading()
                    if (isFinishing) return
                    if (info == null) return
                    // The dialog closes on any non-null response, whether or not the delete
                    // succeeded.
                    dialog.dismiss()
                    if (info.get("status") == "1") {
                        showToast4(LocaleUtils.convert("删除成功"))
                        // Drops the deleted row from the selection by id, removing at most the
                        // first match.
                        for (i in 0..<selectedList.size) {
                            if (selectedList.get(i).pefect_id == informationList[position].pefect_id) {
                                selectedList.removeAt(i)
                                break
                            }
                        }
                        // The row is removed locally without a refetch. notifyItemRemoved lets the
                        // adapter animate just that row.
                        informationList.removeAt(position)
                        adapter?.notifyItemRemoved(position)

                        // Re-runs the selection rules, so deleting one of two selected rows
                        // disables the button again.
                        updateSelectedList(selectedList)
                    } else {
                        showToast4(info.get("msg"))
                    }
                }
            })
        }
    }

    /**
     * Refetches after a successful add (1) or edit (2), and after any cancelled child screen
     * whatever its request code. Other result codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> if (requestCode == 1) {
                fetchInformationList()
            } else if (requestCode == 2) {
                fetchInformationList()
            }

            RESULT_CANCELED -> fetchInformationList()
            else -> {}
        }
    }

    /**
     * initRecyclerView must come first because the adapter it creates is used by both readIntent
     * and bindListeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets a white status bar with dark icons, and setContentView follows.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(com.netease.nim.uikit.R.color.white).statusBarDarkFont(true).keyboardEnable(false).init()
        setContentView(R.layout.activity_astrolate_library)
        // 设置RecyclerView。
        initRecyclerView()
        // 读取数据
        readIntent()
        // 绑定监听
        bindListeners()
    }

    companion object {
        /**
         * The context must be an Activity, or the cast throws. Only "type" is passed, so pageTag,
         * astroId and name keep their defaults.
         */
        fun launch(context: Context, type: String, requestCode: Int) {
            // The target class is set after the extra, on an otherwise empty Intent. The outcome
            // arrives in the caller's onActivityResult under requestCode.
            val intent = Intent()
            intent.putExtra("type", type)
            intent.setClass(context, AstrolateLibraryActivity::class.java)
            (context as Activity).startActivityForResult(intent, requestCode)
        }
    }
}
