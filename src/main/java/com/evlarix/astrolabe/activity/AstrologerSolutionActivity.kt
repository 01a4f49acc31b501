/*
 * Shows the astrologer question screen and hosts AstroAskQuestionFragment inside fl_ask_layout.
 * onCreate styles the status bar and sets the layout, then reads the launch extras into fields.
 * initData builds the fragment from those fields, and bindListeners wires the back, list and rule
 * clicks last. The fragment gets pageName, type, astroType, linkDate and the list, and it is only
 * added when the astroInfoList extra was present.
 */
package com.evlarix.astrolabe.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.InformationListEntity
import com.evlarix.astrolabe.fragment.AstroAskQuestionFragment
import com.evlarix.astrolabe.utils.DialogUtils3
import org.jetbrains.anko.startActivity

class AstrologerSolutionActivity : BaseFragmentActivity() {

    /**
     * Page tag handed to the fragment; readIntent may prefix it with the source page.
     */
    private var pageName = "astrologer_solution" // 页面名称
    private var infoList: ArrayList<InformationListEntity>? = null
    private var type: String = ""
    private var astroType = 1
    private var linkDate = ""
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .keyboardEnable(false)
                .init()
        setContentView(R.layout.activity_astrologer_solution)
        // readIntent must run before initData, because the fragment is built from the fields it
        // fills.
        readIntent()
        initData()
        bindListeners()
    }

    private fun bindListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this::onBackClick)
        findViewById<TextView>(R.id.tvList).setOnClickListener(this::onListClick)
        findViewById<LinearLayout>(R.id.ll_ask_rule).setOnClickListener(this::onRuleClick)
    }

    private fun onBackClick(view: View) {
        finish()
    }


    private fun onListClick(view: View) {
        startActivity<AstroSolutionListActivity>()
    }

    private fun onRuleClick(view: View) {
        DialogUtils3.showSimpleDialog(this)
    }

    private fun readIntent() {
        // 页面来源
        if (intent.hasExtra("r")) {
            val r = intent.getStringExtra("r")!!
            if (r.isNotEmpty()) {
                // For example, an "r" of "home" gives "home...astrologer_solution"; an empty "r"
                // leaves the name unchanged.
                pageName = "$r...$pageName"
            }
        }

        if (intent.hasExtra("type")) {
            // The string template turns a null extra into the text "null" rather than keeping the
            // empty default.
            type = "${intent.getStringExtra("type")}"
        }

        if (intent.hasExtra("astroType")) {
            // Falls back to 1 when the extra holds no int value.
            astroType = intent.getIntExtra("astroType", 1)
        }

        if (intent.hasExtra("astroInfoList")) {
            infoList = intent.getSerializableExtra("astroInfoList") as ArrayList<InformationListEntity>
        }

        if (intent.hasExtra("linkDate")) {
            linkDate ="${intent.getStringExtra("linkDate")}"
        }
    }

    private fun initData() {
        // With no list, the frame stays empty and no fragment is added.
        infoList?.let {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fl_ask_layout, AstroAskQuestionFragment.FACTORY.newInstance(pageName, type, astroType, linkDate, it))
                    .commit()
        }
    }
}
