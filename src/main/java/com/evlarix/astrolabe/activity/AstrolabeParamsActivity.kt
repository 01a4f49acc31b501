/*
 * Reads chart settings from intent extras into fields and, when an AstroEntity is supplied, adds
 * an AstroParamsFragment built from type, astroType, returnPlanet and that entity. Without the
 * entity extra the container stays empty. The back icon finishes the activity.
 */
package com.evlarix.astrolabe.activity

import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.AstroEntity
import com.evlarix.astrolabe.fragment.AstroParamsFragment
import kotlinx.android.synthetic.main.activity_astrolabe_params.*

class AstrolabeParamsActivity : BaseFragmentActivity() {
    private var pageTag = "astrolate_params"
    private var type = ""
    private var name = ""
    private var perfectId = ""
    private var astroType = 0
    private var returnPlanet = 0
    private var astroEntity: AstroEntity? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).fitsSystemWindows(true)
            .statusBarColor(com.netease.nim.uikit.R.color.white).statusBarDarkFont(true).keyboardEnable(false).init()
        setContentView(R.layout.activity_astrolabe_params)

        loadParamsFragment()
        setupBackButton()
    }

    private fun loadParamsFragment() {
        if (intent.hasExtra("type")) {
            // Calling toString on a null extra gives the text "null", so a key present with a null
            // value sets type to "null".
            type = intent.getStringExtra("type").toString()
        }

        if (intent.hasExtra("perfect_id")) {
            perfectId = intent.getStringExtra("perfect_id").toString()
        }

        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name").toString()
        }

        if (intent.hasExtra("astro_type")) {
            astroType = intent.getIntExtra("astro_type", 0)
        }

        if (intent.hasExtra("return_planet")) {
            // When the key is absent the field keeps 0; the -1 default applies only if the key
            // exists but holds no Int.
            returnPlanet = intent.getIntExtra("return_planet", -1)
        }

        if (intent.hasExtra("astroEntity")) {
            // The cast throws if the extra is a Serializable of another type.
            astroEntity = intent.getSerializableExtra("astroEntity") as AstroEntity?
        }

        // let returns null when no entity was passed, which skips the fragment transaction below.
        val paramsFragment = astroEntity?.let {
            AstroParamsFragment.newInstance(
                type,
                astroType, returnPlanet, it
            )
        }

        if (paramsFragment != null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.flContainer, paramsFragment)
                .commit()
        }
    }

    private fun setupBackButton() {
        ivBack.setOnClickListener {
            finish()
        }
    }
}
