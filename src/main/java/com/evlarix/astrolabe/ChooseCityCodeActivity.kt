/*
 * Shows a list of country calling codes and hands the one the user taps back to the calling
 * activity. initView fills the list on a background thread: five fixed entries under the index
 * "#", then the entries parsed from the countryCityCode.json asset. It also records in indexMap
 * the row where each index value first appears. The letter sidebar looks letters up in indexMap to
 * jump the list. Tapping a row or the back button goes through finishWithCode, which sets an
 * "areaCode" result only for a non-empty code and then finishes.
 */
package com.evlarix.astrolabe

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.activity.BaseActivity
import com.evlarix.astrolabe.api.parser.CountryCityParser
import com.evlarix.astrolabe.entity.CountryCityEntity
import com.evlarix.astrolabe.utils.AssetReader
import com.evlarix.astrolabe.view.LetterListView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ChooseCityCodeActivity : BaseActivity() {
    /**
     * Kept as a field so the letter listener scrolls the same manager the RecyclerView was given.
     */
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Maps an index value to the position of its first row; filled on the background thread and
     * read by the letter listener.
     */
    private val indexMap = HashMap<String, Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_city_code)
        initView()
    }

    fun initView() {
        layoutManager = LinearLayoutManager(this)
        layoutManager?.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.listCity).layoutManager = layoutManager
        doAsync {
            val list = ArrayList<CountryCityEntity>()
            list.add(CountryCityEntity("#", "美国", "US", "1"))
            list.add(CountryCityEntity("#", "英国", "GB", "44"))
            list.add(CountryCityEntity("#", "法国", "FR", "33"))
            list.add(CountryCityEntity("#", "意大利", "IT", "39"))
            list.add(CountryCityEntity("#", "德国", "DE", "49"))
            val json = AssetReader.readAssetAsString(applicationContext, "countryCityCode.json")
            list.addAll(CountryCityParser.parse(json))
            for (i in list.indices) {
                // Keeps only the first row of each run of equal index values; e.g. indexes
                // "#","#","A","A","B" give "#"→0, "A"→2, "B"→4. A value that reappears after a
                // different one is overwritten with the later run's start.
                if (i == 0 || (i - 1 >= 0 && list[i - 1].index != list[i].index)) {
                    indexMap[list[i].index] = i
                }
            }
            // The adapter is attached on the main thread because Android views may only be touched
            // there.
            uiThread {
                val adapter = CityAdapter(list)
                findViewById<RecyclerView>(R.id.listCity).adapter = adapter
            }
        }
        findViewById<LetterListView>(R.id.letter).run {
            setOnTouchingLetterChangedListener {
                // Letters with no entry in indexMap are ignored; otherwise that letter's first row
                // is scrolled to the top with zero offset.
                indexMap[it]?.let {
                    layoutManager?.scrollToPositionWithOffset(it, 0)
                    layoutManager?.stackFromEnd = true
                }
            }
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            // An empty code makes finishWithCode finish without calling setResult.
            finishWithCode("")
        }
    }

    /**
     * Each !! throws when the holder is created if item_country_city lacks that view.
     */
    internal inner class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val letterView = itemView.findViewById<TextView>(R.id.tvTitle)!!
        val cityNameView = itemView.findViewById<TextView>(R.id.tvCityName)!!
        val codeView = itemView.findViewById<TextView>(R.id.tvCode)!!
    }

    internal inner class CityAdapter(private val items: ArrayList<CountryCityEntity>) : RecyclerView.Adapter<CityViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
            return CityViewHolder(View.inflate(this@ChooseCityCodeActivity, R.layout.item_country_city, null))
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
            val entity = items[position]
            // The header is shown only on a row indexed "A" whose previous row has another index.
            // The fixed "#" rows come first, so the first "A" row after them gets it. Both
            // branches set visibility because holders are reused for other positions.
            if ("A" == entity.index && position - 1 >= 0 && "A" != items[position - 1].index) {
                holder.letterView.visibility = View.VISIBLE
            } else {
                holder.letterView.visibility = View.GONE
            }
            holder.cityNameView.text = entity.cityName
            // The code is shown with a plus sign, e.g. "44" becomes "+44".
            holder.codeView.text = "+${entity.code}"
            holder.itemView.setOnClickListener {
                finishWithCode(entity.code)
            }
        }

    }

    /**
     * Stores a non-empty code under "areaCode" with RESULT_OK; in every case the activity then
     * finishes.
     */
    fun finishWithCode(code: String) {
        if (!TextUtils.isEmpty(code)) {
            val intent = Intent()
            intent.putExtra("areaCode", code)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

}
