/*
 * Shows stored purchase records (LocalJsonBean) as list rows. For each row it reads purchase time,
 * order id, purchase state and acknowledgement from the record's JSON, and sets up copy, retry and
 * delete buttons. The item list is assigned from outside. Retry and delete results go back through
 * ItemActionListener: retry is passed on at once, while delete waits for the user to confirm a
 * dialog and for LitePal to finish deleting the rows.
 */
package com.evlarix.astrolabe.mvp.FailList

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.DialogUtils2
import com.evlarix.astrolabe.utils.GooglePay.LocalJsonBean
import com.evlarix.astrolabe.utils.locale.LocaleUtils

import org.jetbrains.anko.runOnUiThread
import org.json.JSONObject
import org.litepal.LitePal

class FailRechargeAdapter(private val context: Context) : RecyclerView.Adapter<FailRechargeViewHolder>() {
    var listener: ItemActionListener? = null
    var items: ArrayList<LocalJsonBean> = arrayListOf()
    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: FailRechargeViewHolder, position: Int) {
        // Skips binding when the position is past the end of the current list.
        if (items.size <= position) {
            return
        }
        val item = items[position]
        if (item == null) {
            return
        }
        val json = JSONObject(item.json)
        // optLong gives 0 when purchaseTime is absent, so a missing time is formatted from 0
        // rather than left blank.
        val time = TimeUtil.getDateTimeString(json.optLong("purchaseTime"), "yyyy/MM/dd") ?: ""
        // purchase state and acknowledgement, separated by ";"
        val purchaseState = json.optInt("purchaseState")
        val acknowledged = json.optInt("acknowledged")
        // Builds "purchaseLabel;ackLabel". Only 0 and 1 map to fixed labels, and any other value
        // shows as its number. For example, purchaseState 2 with acknowledged 1 gives "2;"
        // followed by the label for 1.
        val state = StringBuilder()
            .append(
                when (purchaseState) {
                    0 -> "未消耗"
                    1 -> "已消耗"
                    else -> purchaseState.toString()
                }
            )
            .append(";")
            .append(
                when (acknowledged) {
                    0 -> "未确认"
                    1 -> "已确认"
                    else -> acknowledged.toString()
                }
            )
            .toString()
        val orderId = json.optString("orderId") ?: ""
        val token = item.token
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tv_time).text = time
        view.findViewById<TextView>(R.id.tv_id).text = orderId
        view.findViewById<TextView>(R.id.tv_state).text = state
        view.findViewById<TextView>(R.id.tv_token).text = token
        view.findViewById<Button>(R.id.btn_copy).setOnClickListener {
            // The clipboard text is the token and the failure detail joined by " : ".
            AppUtils.copyToClipboard(view.context, token + " : " + item.failDetail)
            view.context.runOnUiThread {
                Toast.makeText(view.context, LocaleUtils.translate("拷贝成功"), Toast.LENGTH_SHORT).show()
            }
        }
        view.findViewById<Button>(R.id.btn_retry).setOnClickListener { listener?.retry() }
        view.findViewById<Button>(R.id.btn_delete).setOnClickListener {
            DialogUtils2.showAlertWithCallback(view.context, "确认删除？", "确认") {
                // Deletes every stored row whose token matches, not only this position. The listen
                // callback receives the deleted row count, which is passed to onDeleted.
                LitePal.deleteAllAsync(LocalJsonBean::class.java, "token = ?", token).listen {
                    listener?.onDeleted(it)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FailRechargeViewHolder {
        // Inflated with no parent, so the root layout parameters come from the RecyclerView
        // defaults.
        val view = View.inflate(context, R.layout.item_fail_recharge, null)

        return FailRechargeViewHolder(view)
    }
}
