/*
 * Shows one divine entry's detail together with a list of the users linked to it. onCreate reads
 * the entry id and an optional referral value, either from plain extras or from a deep link's
 * query. init then hides the detail section and starts loadMasterList. When the network response
 * arrives on the main thread and parses, showMasterDetail fills the header text and images and
 * gives the user list to a MasterAdapter. The source string that onCreate builds is passed on to
 * that adapter.
 */
package com.evlarix.astrolabe

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.activity.BaseActivity
import com.evlarix.astrolabe.activity.ForumPreviewActivity
import com.evlarix.astrolabe.api.DetailResponse
import com.evlarix.astrolabe.api.parser.ServiceDetailParser
import com.evlarix.astrolabe.entity.User
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ResponseCallback
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.view.MyListView

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import org.jetbrains.anko.dip

import java.net.URLDecoder

import org.json.JSONObject
class DivineMasterListActivity : BaseActivity() {
    /**
     * Defaults to 0 when the launch intent has no "id" extra, and is sent to getDivineMasters
     * unchanged.
     */
    private var divineId = 0
    /**
     * onCreate puts the referral value and "..." in front of this tag, so r = "home" gives
     * "home...paizhenMasters"; with no referral it stays as it is.
     */
    private var source = "paizhenMasters"

    private fun loadMasterList() {
        // The request runs on the IO scheduler but its callbacks run on the main thread, so they
        // can touch views directly; onStart shows the loading indicator before the call goes out.
        ServiceHolder().service.getDivineMasters(divineId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseCallback<JsonObject>() {
                    // A failed request only hides the loader; nothing is retried and no message is
                    // shown here.
                    override fun onException(e: ApiException) {
                        hideLoading()
                    }

                    override fun onStart() {
                        showLoading()
                    }

                    override fun onSuccess(response: JsonObject) {
                        hideLoading()
                        // The response can arrive after the user has closed the page, so views of
                        // a finishing activity are not filled.
                        if (isFinishing) {
                            return
                        }
                        // If the parser returns null, the loader is already hidden and the page
                        // stays empty.
                        val master: DetailResponse? = ServiceDetailParser().parse(response.toString())
                        if (master != null) {
                            showMasterDetail(master)
                        }
                    }
                })
    }

    /**
     * ForumPreviewActivity receives the image list under "imgs" and the index to open first under
     * "position".
     */
    private fun launchPreviewActivity(position: Int, list: ArrayList<String>) {
        val intent = Intent()
        intent.setClass(this, ForumPreviewActivity::class.java)
        intent.putExtra("position", position)
        intent.putStringArrayListExtra("imgs", list)
        startActivity(intent)
    }

    fun closePage() {
        finish()
    }

    /**
     * Uses findViewById, so it must run after setContentView; it sets which sections are visible
     * before the load starts, so the list area shows while data is fetched.
     */
    fun init() {
        findViewById<View>(R.id.ivBack).setOnClickListener { v -> closePage() }
        findViewById<View>(R.id.ll_detail).visibility = View.GONE
        findViewById<View>(R.id.btn_cece).visibility = View.GONE
        findViewById<View>(R.id.listMaster).visibility = View.VISIBLE
        loadMasterList()
    }

    fun showMasterDetail(resp: DetailResponse) {
        (findViewById<View?>(R.id.tvTitle) as TextView).text = resp.title
        (findViewById<View?>(R.id.tvMethod) as TextView).text = resp.method
        (findViewById<View?>(R.id.tvIntroduce) as TextView).text = resp.introduce
        (findViewById<View?>(R.id.tvSubtitle) as TextView).text = resp.subtitle
        (findViewById<View?>(R.id.tvContent) as TextView).text = resp.content
        var url: String? = resp.image
        // On large screens the traditionalImage field replaces image as the picture that is
        // loaded.
        if (AppUtils.checkLargeScreen()) {
            url = resp.traditionalImage
        }
        Glide.with(this).load(resp.icon).centerCrop().into(findViewById<View?>(R.id.ivIcon) as ImageView)
        // The image is loaded as a raw bitmap so that its real width and height are known before
        // the view is sized.
        Glide.with(this).asBitmap()
                .load(url)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val w = resource.width
                        val h = resource.height
                        // This cast requires the ivImage view to sit inside a LinearLayout; any
                        // other parent throws ClassCastException.
                        val params = findViewById<ImageView>(R.id.ivImage).layoutParams as LinearLayout.LayoutParams
                        params.width = findViewById<ImageView>(R.id.ivImage).dip(250)
                        // Keeps the aspect ratio at a fixed width of 250dp: a 500×1000 bitmap gets
                        // a height of 1000/500 × dip(250), which is twice the width.
                        params.height = (h.toFloat() / w * findViewById<ImageView>(R.id.ivImage).dip(250)).toInt()
                        findViewById<ImageView>(R.id.ivImage).layoutParams = params
                        findViewById<ImageView>(R.id.ivImage).setImageBitmap(resource)
                        findViewById<ImageView>(R.id.ivImage).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The preview opens at index 0 with a one-item list that holds
                                // resp.image.
                                launchPreviewActivity(0, arrayListOf<String?>(resp.image) as ArrayList<String>)
                            }
                        })
                    }
                })
        (findViewById<View?>(R.id.listMaster) as MyListView).adapter = MasterAdapter(this, resp.users, source)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .init()
        setContentView(R.layout.activity_diving_list)
        divineId = intent.getIntExtra("id", 0)
        // The "r" extra is used first. Without it, the deep link's "intent" query value is
        // URL-decoded and parsed as JSON, and the JSON's "r" key is used, falling back to the
        // URI's own "r" parameter.
        var r = intent.getStringExtra("r")
        if (r == null) {
            val uriData = getIntent().data
            var jsonStr: String? = null
            if (uriData != null) {
                jsonStr = uriData.getQueryParameter("intent")
            }
            if (jsonStr != null) {
                jsonStr = URLDecoder.decode(jsonStr, "utf-8")
                // The JSONObject constructor throws JSONException for text that is not valid JSON,
                // and nothing here catches it.
                val jsonObject = JSONObject(jsonStr)
                if (jsonObject.has("r")) {
                    r = jsonObject.optString("r")
                } else {
                    // uriData is non-null at this point because jsonStr can only be set from it.
                    r = uriData!!.getQueryParameter("r")
                }
            }
        }
        if (r != null) {
            source = r + "..." + source
        }
        init()
    }

    /**
     * Builds one row per User, keeping the rows' child views in a MasterHolder stored in each
     * row's tag.
     */
    class MasterAdapter(private val mContext: Context, private val masters: ArrayList<User>, private val source: String) : BaseAdapter() {
        override fun getCount(): Int {
            return masters.size
        }

        override fun getItem(position: Int): User {
            return masters[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * A null convertView inflates a new row and caches its views; otherwise the cached holder
         * is reused. Because rows are recycled, every field of a row is set again on each bind.
         */
        override fun getView(position: Int, view: View?, viewGroup: ViewGroup?): View? {
            var convertView: View? = view
            var holder: MasterHolder? = null
            if (convertView == null) {
                holder = MasterHolder()
                convertView = View.inflate(mContext, R.layout.item_master_list, null)
                holder.container = (convertView!!.findViewById<View?>(R.id.rlMaster) as RelativeLayout)
                holder.avatar = convertView.findViewById<View?>(R.id.avatar) as CircleImageView
                holder.nameView = convertView.findViewById<View?>(R.id.tvName) as TextView
                holder.orderCountView = convertView.findViewById<View?>(R.id.tvIconText) as TextView
                holder.actionView = convertView.findViewById<View?>(R.id.tvAction) as TextView
                holder.keywordLayout = convertView.findViewById<View?>(R.id.flexboxkw) as FlexboxLayout
                holder.badgeView = convertView.findViewById<View?>(R.id.tvTravelInsurance) as TextView
                convertView.tag = holder
            } else {
                holder = convertView.tag as MasterHolder
            }
            val master: User = getItem(position)
            if (holder!!.nameView != null) {
                holder.nameView!!.text = master.getName()
            }
            if (holder.orderCountView != null) {
                holder.orderCountView!!.text = LocaleUtils.convertChinese("被咨询数：" + master.getOrderCnt() + "单")
            }
            Glide.with(mContext).load(master.getAvatar()).centerCrop().into(holder.avatar!!)
            // Ascription 2 shows the badge; both branches are needed because a recycled row may
            // still show the badge from its last user.
            if (master.getAscription() == 2) {
                holder.badgeView!!.visibility = View.VISIBLE
            } else {
                holder.badgeView!!.visibility = View.GONE
            }
            addKeywordTags(master.getKeywords(), holder.keywordLayout!!)
            if (holder.container != null) {
                // A tap encodes the user's id as "uid" and opens the schemaUrl scheme's "homepage"
                // deep link. mContext must be an Activity or the cast throws.
                holder.container!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val params = HashMap<String, Any>()
                        params["uid"] = master.getId().toString()
                        val uri = AppUtils.encodeParams(params)
                        val deeplink = mContext.resources.getString(R.string.schemaUrl)
                        AppUtils.openUri((mContext as Activity), deeplink + "://homepage?intent=" + uri)
                    }
                })
            }
            return convertView
        }

        /**
         * Clears the old tags first so a recycled row does not keep the previous user's keywords;
         * an empty list leaves the layout empty. Each keyword becomes a 12sp single-line
         * "#keyword" label.
         */
        private fun addKeywordTags(kw: ArrayList<String>, layout: FlexboxLayout) {
            layout.removeAllViews()
            for (k: String in kw) {
                val tag = TextView(mContext)
                tag.text = "#$k"
                tag.textSize = 12f
                tag.setSingleLine(true)
                tag.setTextColor(mContext.resources.getColor(R.color.color_B3AA9B))
                layout.addView(tag)
                // The FlexboxLayout params only exist after addView, so the margins are set after
                // the tag has been added.
                val layoutParams: FlexboxLayout.LayoutParams? = tag.getLayoutParams() as FlexboxLayout.LayoutParams?
                layoutParams!!.topMargin = tag.dip(8)
                layoutParams.rightMargin = tag.dip(10)
                tag.layoutParams = layoutParams
            }
        }
    }

    /**
     * Holds each row's child views, looked up once when the row is inflated.
     */
    class MasterHolder {
        var container: RelativeLayout? = null
        var avatar: CircleImageView? = null
        var nameView: TextView? = null
        var orderCountView: TextView? = null
        var actionView: TextView? = null
        var keywordLayout: FlexboxLayout? = null
        var badgeView: TextView? = null
    }
}
