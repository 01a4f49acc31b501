/*
 * Shows the details of one divination spread fetched by id, and offers a button that starts
 * TarotDivineGameActivity with that spread. onCreate looks for a tag "r", first as an intent extra
 * and then inside the launch URI. It prefixes that tag onto source and reads the id before calling
 * init. init fixes which sections are visible and calls loadDetail. loadDetail runs the request on
 * the io scheduler and handles the reply on the main thread, where it parses it, fills the views
 * through bindDetail and wires the button with source, the id and fields of the detail. bindDetail
 * also sizes the main image to a 250dp width and opens a preview when it is tapped.
 */
package com.evlarix.astrolabe

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.activity.BaseActivity
import com.evlarix.astrolabe.activity.ForumPreviewActivity
import com.evlarix.astrolabe.activity.TarotDivineGameActivity
import com.evlarix.astrolabe.api.DetailResponse
import com.evlarix.astrolabe.api.parser.ServiceDetailParser
import com.evlarix.astrolabe.view.MyListView
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ResponseCallback
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.jetbrains.anko.dip
import java.net.URLDecoder

import org.json.JSONObject

class DivineDetailActivity : BaseActivity() {
    /**
     * Stays 0 when no "id" extra is passed, and the request is still sent with it.
     */
    private var divineId = 0
    /**
     * Default tag passed on as "r"; a found "r" value is prefixed to it.
     */
    private var source: String? = "paizhenIntroduce"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.default_bg_color).init()
        setContentView(R.layout.activity_divine_detail)
        // The intent extra wins; the URI is read only when that extra is absent.
        var r = intent.getStringExtra("r")
        if (r == null) {
            val uri = intent.data
            val queryParameter = uri?.getQueryParameter("intent")
            if (queryParameter != null) {
                // The "intent" query parameter holds URL-encoded JSON text, which is decoded as
                // UTF-8 and parsed as an object.
                val intentJson = URLDecoder.decode(queryParameter, "utf-8")
                val jsonobj = JSONObject(intentJson)
                if (jsonobj.has("r")) {
                    r = jsonobj.optString("r")
                } else if (uri?.getQueryParameter("r") != null) {
                    r = uri.getQueryParameter("r")
                }
            }
        }
        if (r != null) {
            // E.g. r = "home" gives source "home...paizhenIntroduce".
            source = r + "..." + source
        }

        divineId = intent.getIntExtra("id", 0)
        init()
    }

    fun init() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { goBack() }
        // This screen always shows the detail block and the button and hides the master list.
        findViewById<LinearLayout>(R.id.ll_detail).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_cece).visibility = View.VISIBLE
        findViewById<MyListView>(R.id.listMaster).visibility = View.GONE
        loadDetail()
    }

    fun goBack() {
        finish()
    }

    private fun openPreview(position: Int, list: ArrayList<String>) {
        val intent = Intent()
        intent.setClass(this, ForumPreviewActivity::class.java)
        intent.putExtra("position", position)
        intent.putStringArrayListExtra("imgs", list)
        startActivity(intent)
    }

    private fun loadDetail() {
        // A new ServiceHolder is made per call; the request runs on the io scheduler and the
        // callbacks run on the main thread.
        ServiceHolder().service.getDivineDetail(divineId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ResponseCallback<JsonObject>() {
                    override fun onStart() {
                        showLoading()
                    }

                    // On failure the loading view is hidden and nothing else happens, so the
                    // fields stay empty.
                    override fun onException(e: ApiException) {
                        hideLoading()
                    }

                    override fun onSuccess(jsonObject: JsonObject) {
                        hideLoading()
                        // Once the activity is finishing, no views are touched.
                        if(isFinishing){
                            return
                        }
                        val detail = ServiceDetailParser().parse(jsonObject.toString())
                        // When parsing yields null, no click listener is set on the button here.
                        if (detail != null) {
                            bindDetail(detail)
                            // The listener is set only after a successful load so it can pass the
                            // loaded divine, title and content fields together with source and
                            // divineId.
                            findViewById<Button>(R.id.btn_cece).setOnClickListener { _ ->
                                run {
                                    val intent = Intent(this@DivineDetailActivity, TarotDivineGameActivity::class.java)
                                    intent.putExtra("r", source)
                                    intent.putExtra("divine", detail.divine)
                                    intent.putExtra("title", detail.title)
                                    intent.putExtra("cid", divineId)
                                    intent.putExtra("content",detail.content)
                                    startActivity(intent)
                                }
                            }
                        }
                    }

                })
    }


    fun bindDetail(resp: DetailResponse) {
        findViewById<TextView>(R.id.tvTitle).text = resp.title
        findViewById<TextView>(R.id.tvMethod).text = resp.method
        findViewById<TextView>(R.id.tvIntroduce).text = resp.introduce
        findViewById<TextView>(R.id.tvSubtitle).text = resp.subtitle
        findViewById<TextView>(R.id.tvContent).text = resp.content
        Glide.with(this).load(resp.icon).centerCrop().into(findViewById<ImageView>(R.id.ivIcon))
        // Loaded as a Bitmap so that its real width and height are known before the view is sized.
        Glide.with(this).asBitmap().load(resp.image).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val widthImage = resource.width
                val heightImage = resource.height
                // The cast requires ivImage's parent to be a LinearLayout.
                val params = findViewById<ImageView>(R.id.ivImage).layoutParams as LinearLayout.LayoutParams
                params.width = findViewById<ImageView>(R.id.ivImage).context.dip(250)
                // The height keeps the bitmap's aspect ratio at a 250dp width; e.g. a 1000×500
                // bitmap at density 2 gives width 500px and height 500/1000×500 = 250px.
                params.height = (heightImage.toFloat() / widthImage.toFloat() * findViewById<ImageView>(R.id.ivImage).context.dip(250)).toInt()
                findViewById<ImageView>(R.id.ivImage).layoutParams = params
                findViewById<ImageView>(R.id.ivImage).setImageBitmap(resource)
                // Opens the preview at position 0 with a one-item list holding this image.
                findViewById<ImageView>(R.id.ivImage).setOnClickListener {
                    openPreview(
                        0, arrayListOf(
                            resp.image
                        )
                    )
                }
            }
        })
    }

}
