/*
 * Shows the result screen after a recharge, opened with an Intent carrying "type" and "diamond"
 * extras. For type 1 it only shows a fixed tip. Otherwise, if there is a non-empty diamond value,
 * it fetches recommendations and builds one row per entry into a container. Each destination
 * button opens another screen and finishes this one, the back key is swallowed, and a
 * "hideActivity" event also closes the screen.
 */
package com.evlarix.astrolabe.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.RecommendResp
import com.evlarix.astrolabe.network.ApiClient
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.LiveEventBusHelper
import de.hdodenhof.circleimageview.CircleImageView
import databinding.RechargeSuccessBinding
import com.evlarix.astrolabe.utils.media.ImageLoader
import com.evlarix.astrolabe.utils.StatusBarUtils

class RechargeSuccessActivity : BaseActivity() {
    private lateinit var binding: RechargeSuccessBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(this, R.color.black_al_80)
        binding = RechargeSuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadRechargeInfo()
        bindClickListeners()
    }

    @SuppressLint("StringFormatMatches")
    fun loadRechargeInfo() {
        window.navigationBarColor = ContextCompat.getColor(this, R.color.black_al_80)

        // A missing "type" extra reads as 0, so it falls to the diamond branch.
        val type = intent.getIntExtra("type", 0)
        val diamond = intent.getStringExtra("diamond")

        if (type == 1) {
            binding.tipText.text = getString(R.string.diamonds_arrive_to_use)
            binding.diamondHint.visibility = View.VISIBLE
        } else if (!diamond.isNullOrEmpty()) {
            ApiClient.getInstance2().getRecommendList(
                2,
                2,
                diamond
            ) { response: ArrayList<RecommendResp.RecommendEntity> ->
                binding.recommendContainer.visibility = View.VISIBLE
                // Clearing first means a repeated callback replaces the rows instead of adding
                // duplicates. On an empty list the container is shown but stays empty, and the tip
                // text is left unchanged.
                binding.recommendContainer.removeAllViews()
                if (response.isNotEmpty()) {
                    binding.tipText.text =
                        String.format(getString(R.string.diamonds_arrive_to_use2), response[0].chat_time)
                    response.forEach { item ->
                        val view = View.inflate(this@RechargeSuccessActivity, R.layout.item_recommend, null)
                        val civAvatar = view.findViewById<CircleImageView>(R.id.civ_avatar)
                        val tvName = view.findViewById<TextView>(R.id.tv_name)
                        val tvDesc = view.findViewById<TextView>(R.id.tv_desc)
                        val tvLm = view.findViewById<TextView>(R.id.tv_lm)

                        ImageLoader.getInstance().loadImage(this@RechargeSuccessActivity, item.avatar, civAvatar)
                        tvName.text = item.nickname
                        val text = String.format(getString(R.string.recently_lm), item.recent_chat_time)
                        val ss = SpannableString(text)
                        // 从第 4 个字符起高亮显示
                        ss.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    this@RechargeSuccessActivity,
                                    R.color.color_FF4D4D
                                )
                            ),
                            4, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        tvDesc.text = ss
                        // Tapping the row's tv_lm view opens the entry's uri only when it is
                        // non-empty; otherwise the tap does nothing.
                        tvLm.setOnClickListener {
                            val uri = item.uri
                            if (!uri.isNullOrEmpty()) {
                                AppUtils.openUri(this@RechargeSuccessActivity, uri)
                            }
                        }
                        binding.recommendContainer.addView(view)
                    }
                }
            }
        }
    }

    fun bindClickListeners() {
        binding.closeButton.setOnClickListener(::onCloseClick)
        binding.tarotButton.setOnClickListener(::onTarotClick)
        binding.diceButton.setOnClickListener(::onDiceClick)
        binding.astroDetailButton.setOnClickListener(::onAstroDetailClick)
        // Any "hideActivity" string event closes this screen, whatever its payload, so other
        // screens can dismiss it.
        LiveEventBusHelper.observeStringEvent("hideActivity", this) {
            finish()
        }
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    /**
     * Each destination button finishes this screen after starting the next one, so going back from
     * there does not return here.
     */
    private fun onTarotClick(view: View) {
        startActivity(Intent(this, TarotDisabuseActivity::class.java))
        finish()
    }

    private fun onDiceClick(view: View) {
        startActivity(Intent(this, DiceGameActivity::class.java))
        finish()
    }

    private fun onAstroDetailClick(view: View) {
        // The link is built from the app's scheme string resource plus "://astrodetail" and handed
        // to AppUtils.openUri.
        AppUtils.openUri(this, getString(R.string.scheme) + "://astrodetail")
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
