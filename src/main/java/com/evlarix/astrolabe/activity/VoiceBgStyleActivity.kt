/*
 * Shows the server's list of voice backgrounds in a two-column grid, plus a one-time rating bar.
 * Both network calls run on the io scheduler and deliver on the main thread, so their callbacks
 * can touch views. Choosing a background saves its URL in UserPrefs, posts a "setVoiceBgStyle"
 * event and closes the screen. A rating change sets the submitting flag and disables the bar
 * before the score is sent. ScoreSubmitCallback then either stores the rating or re-enables the
 * bar for a retry.
 */
package com.evlarix.astrolabe.activity

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.BackgroundEntity
import com.evlarix.astrolabe.entity.ScoreBody
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.LiveEventBusHelper
import com.evlarix.astrolabe.utils.UserPrefs
import com.evlarix.astrolabe.onelogin.ToastUtils
import adapter.VoiceBgAdapter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import databinding.ActivityVoiceBgStyleBinding
import decoration.GridSpacingItemDecoration
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.network.ApiException
import io.reactivex.rxjava3.schedulers.Schedulers

class VoiceBgStyleActivity : BaseActivity() {
    private lateinit var binding: ActivityVoiceBgStyleBinding
    private var adapter: VoiceBgAdapter? = null
    /**
     * Blocks overlapping score submissions. It is cleared only on failure or a non-zero status, so
     * after an accepted score it stays true and the bar stays disabled for the rest of this
     * screen.
     */
    private var submitting = false

    /**
     * Holds the activity and writes its binding and submitting flag directly, which relies on
     * submitScore delivering results on the main thread.
     */
    private class ScoreSubmitCallback(
        private val score: Float,
        private val activity: VoiceBgStyleActivity
    ) : ApiObserver<JsonObject>() {
        override fun onFailure(e: ApiException) {
            activity.submitting = false
            activity.binding.ratingBar.isEnabled = true
            ToastUtils.showToast(activity, e.detail)
        }

        override fun onSuccess(result: JsonObject) {
            // Status 0 means the score was accepted. Saving it makes getMarkRating positive, so
            // the next launch opens the bar disabled. Any other status re-enables the bar and
            // shows the server's msg.
            if (result.get("status").asInt == 0) {
                UserPrefs.setMarkRating(score)
                ToastUtils.showToast(activity, activity.getString(R.string.thank_you_for_your_feedback))
            } else {
                activity.submitting = false
                activity.binding.ratingBar.isEnabled = true
                ToastUtils.showToast(activity, result.get("msg").asString)
            }
        }

        override fun onComplete() {
            // 不需要处理
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.white).statusBarDarkFont(true).init()
        binding = ActivityVoiceBgStyleBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // setupRecyclerView must run before setupListeners. Otherwise adapter is still null and
        // adapter?. silently skips registering the select listener.
        setupRecyclerView()
        loadData()
        setupListeners()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupRecyclerView() {
        val grid = GridLayoutManager(this, 2)
        grid.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                AppUtils.dpToPx(this, 30f),
                false
            )
        )
        binding.recyclerView.layoutManager = grid
        adapter = VoiceBgAdapter(this)
        binding.recyclerView.adapter = adapter
        // Rating is only possible while no rating has been saved
        binding.ratingBar.isEnabled = UserPrefs.getMarkRating() <= 0f
        // For example, a stored 0f leaves the bar enabled and empty, while a stored 3.5f shows 3.5
        // stars on a disabled bar. This assignment runs before the change listener is registered,
        // so it never triggers a submission.
        binding.ratingBar.rating = UserPrefs.getMarkRating()
    }

    private fun loadData() {
        loadBackgrounds()
    }

    private fun setupListeners() {
        adapter?.setOnStyleSelectListener(object :
            VoiceBgAdapter.StyleSelectListener {
            override fun onSelect(url: String) {
                // The URL is saved before the event is posted and the screen is finished.
                UserPrefs.setVoiceBgUrl(url)
                LiveEventBusHelper.postString("setVoiceBgStyle","setVoiceBgStyle")
                finish()
            }
        })

        binding.ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            if (!submitting) {
                submitting = true
                binding.ratingBar.isEnabled = false
                submitScore(rating)
            }
        }
    }

    private fun loadBackgrounds() {
        ServiceHolder().service.getBackgrounds()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<BackgroundEntity>() {
                override fun onFailure(e: ApiException) {
                    hideLoading()
                    ToastUtils.showToast(this@VoiceBgStyleActivity, e.detail)
                }

                override fun onSuccess(background: BackgroundEntity) {
                    hideLoading()
                    // When items is null the adapter keeps whatever data it already had.
                    background.items?.let {
                        adapter?.setData(it)
                    }
                }

                override fun onComplete() = showLoading()
            })
    }

    private fun submitScore(score: Float) {
        ServiceHolder().service
            .submitScore(ScoreBody(2, score))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ScoreSubmitCallback(score, this))
    }
}
