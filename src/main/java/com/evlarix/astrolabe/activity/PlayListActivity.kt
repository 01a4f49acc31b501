/*
 * Shows a video list screen. onCreate styles the status bar, sets the layout, reads the post,
 * astro type, planet, sign and source values from the launch intent, then adds the list fragment
 * with them. The values can come from plain extras or from JSON in the launch URI, and the JSON
 * wins when it parses. Pressing back reports RESULT_OK to the caller.
 */
package com.evlarix.astrolabe.activity

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.fragment.VideoListFragment
import java.net.URLDecoder
import org.json.JSONObject

class PlayListActivity : AppCompatActivity() {

    companion object {
        /**
         * Held in the companion, so one value is shared by every instance and outlives any single
         * activity.
         */
        private var selectedIndex = 0
        fun getSelectedIndex(): Int {
            return selectedIndex
        }

        fun setSelectedIndex(value: Int) {
            selectedIndex = value

        }
    }

    private fun showVideoList() {
        // Reads the fields at call time, so readIntentExtras must run before this.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContent, VideoListFragment.newInstance(postId, astroType, planetId, signId, sourceTag))
            .commit()
    }

    private var sourceTag = ""
    private var postId = ""
    private var astroType = -1
    private var planetId = ""
    private var signId = 0
    private fun readIntentExtras() {
        if (intent.hasExtra("r")) {
            // A null extra becomes the text "null" through toString.
            sourceTag = intent.getStringExtra("r").toString()
        }
        if (intent.hasExtra("post_id")) {
            postId = intent.getStringExtra("post_id").toString()
        }
        if (intent.hasExtra("astro_type")) {
            astroType = intent.getIntExtra("astro_type", -1)
        }
        if (intent.hasExtra("planet_id")) {
            planetId = intent.getStringExtra("planet_id").toString()
        }
        if (intent.hasExtra("sign_id")) {
            signId = intent.getIntExtra("sign_id", 0)
        }
        // Values from the launch URI's JSON override the plain extras
        getIntentJson()?.let { json ->
            postId = json.optString("post_id")
            // Keys missing from the JSON still overwrite the fields: with no astro_type, astroType
            // becomes 0, not -1 or the extra's value.
            astroType = json.optInt("astro_type")
            planetId = json.optString("planet_id")
            signId = json.optInt("sign_id")
        }
    }

    // Parses the URL-decoded "intent" query parameter of the launch URI, or returns null
    fun getIntentJson(): JSONObject? {
        intent.data?.let { uri ->
            uri.getQueryParameter("intent")?.let { string ->
                try {
                    // Any decode or parse error is swallowed, and the extras stay in place.
                    return JSONObject(URLDecoder.decode(string,"utf-8"))
                }catch (e:Exception){
                }
            }
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.bgColor)
            .statusBarDarkFont(false).fitsSystemWindows(true).init()
        setContentView(R.layout.activity_play_list)
        readIntentExtras()
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second list.
        if (savedInstanceState == null) {
            showVideoList()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key event still goes on to super after finish is called.
            setResult(Activity.RESULT_OK)
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }
}
