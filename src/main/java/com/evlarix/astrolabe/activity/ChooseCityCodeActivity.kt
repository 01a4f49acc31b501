/*
 * Shows a vertical list of country dialing codes and returns the one the user taps to the calling
 * activity. On a background thread the list is built from five fixed entries under the "#" index,
 * followed by entries parsed from the countryCityCode.json asset, and the adapter is attached on
 * the UI thread. While building, it records where each index value first appears, so the side
 * letter bar can jump to that row. Row taps and the back icon both go through finishWithCode,
 * which sets a result only when a code is present.
 */
package com.evlarix.astrolabe.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.parser.CityListParser
import com.evlarix.astrolabe.entity.CountryCityEntity
import com.evlarix.astrolabe.utils.AssetReader
import kotlinx.android.synthetic.main.activity_city_code.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.ArrayList
import java.util.HashMap

class ChooseCityCodeActivity : BaseActivity() {

    /**
     * Maps an index value to the list position where its rows begin. It is filled on the
     * background thread and read by the letter listener, which ignores letters that have no entry.
     */
    private val indexPositions = HashMap<String, Int>()
    private var layoutManager: LinearLayoutManager?=null



    fun loadCityList() {
        this.layoutManager = LinearLayoutManager(this)
        layoutManager?.orientation = LinearLayoutManager.VERTICAL
        listCity.layoutManager = layoutManager
        doAsync {
            val list = ArrayList<CountryCityEntity>()
            list.add(CountryCityEntity("#", "美国", "US", "1"))
            list.add(CountryCityEntity("#", "英国", "GB", "44"))
            list.add(CountryCityEntity("#", "法国", "FR", "33"))
            list.add(CountryCityEntity("#", "意大利", "IT", "39"))
            list.add(CountryCityEntity("#", "德国", "DE", "49"))
            val citylist = AssetReader.readAssetAsString(this@ChooseCityCodeActivity.applicationContext, "countryCityCode.json")
            list.addAll(CityListParser.parseCities(citylist))
            // Example: indexes "#","#","A","A","B" give {#:0, A:2, B:4}. If an index appears again
            // in a later block, that later start overwrites the earlier one.
            for (i in list.indices) {
                // remember the first position of each index letter
                if (i == 0 || i - 1 >= 0 && list[i - 1].index != list[i].index) {
                    indexPositions[list[i].index] = i
                }
            }
            uiThread {
                // The adapter is only assigned here on the UI thread, so the list stays empty
                // until parsing finishes.
                listCity.adapter = CityListAdapter(list)
            }
        }
        letter.setOnTouchingLetterChangedListener({ index ->
            index.let {
                if (indexPositions[index] != null) {
                    // An offset of 0 puts the first row of the chosen letter at the top of the
                    // list.
                    this.layoutManager?.scrollToPositionWithOffset(indexPositions[index]!!,0)
                    layoutManager?.stackFromEnd = true
                }
            }
        })
        ivBack.setOnClickListener {
            // An empty code finishes without calling setResult, so the caller gets the default
            // cancelled result.
            finishWithCode("")
        }
    }

    fun finishWithCode(code: String) {
        if (!TextUtils.isEmpty(code)) {
            val intent = Intent()
            intent.putExtra("areaCode", code)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_code)
        loadCityList()
    }

    inner class CityListAdapter(private val items: ArrayList<CountryCityEntity>) : RecyclerView.Adapter<CityViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
            val view = View.inflate(this@ChooseCityCodeActivity, R.layout.item_country_city, null)
            return CityViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
            val item = items[position]
            // The header view is made visible only on a row with index "A" whose previous row has
            // a different index. Every other row, including position 0, hides it.
            if ("A" == item.index && position - 1 >= 0 && "A" != items[position - 1].index) {
                holder.indexView.visibility = View.VISIBLE
            } else {
                holder.indexView.visibility = View.GONE
            }
            holder.nameView.text = item.cityName
            // The stored code has no sign, so "44" is shown as "+44".
            holder.codeView.text = "+${item.code}"
            holder.itemView.setOnClickListener { v ->
                onItemClick(item, v)
            }
        }

        private fun onItemClick(entity: CountryCityEntity, view: View?) {
            // The tapped entry's code becomes the "areaCode" extra of an OK result.
            finishWithCode(entity.code)
        }
    }

    inner class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val codeView: TextView = itemView.findViewById(R.id.tvCode)
        val indexView: TextView = itemView.findViewById(R.id.tvIndex)

    }
}
