/*
 * Lets the user pick which record categories to erase, then erases them on the server, in the NIM
 * message SDK, or both. fetchRecordTypes reads counts from the server and builds displayTypes from
 * them. It then triggers a delayed query for recent contacts, which are split into those whose ids
 * the server tagged and all others. The others appear as an extra type with an empty-string key.
 * Selections made in TypeSelectAdapter feed selectedTypes. Confirming shows a dialog, then deletes
 * "other" contacts locally and sends the remaining types to clearRecord. When the server reports
 * success, the tagged contacts are deleted and the list is rebuilt.
 */
package com.evlarix.astrolabe.activity

import android.os.Bundle
import android.text.SpannableString
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.ResponseCode
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.TypeSelectAdapter
import com.evlarix.astrolabe.api.parser.CountParser
import com.evlarix.astrolabe.entity.RecordBody
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.DialogUtils2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_clear_record.*
import org.litepal.Operator
import java.util.ArrayList

import io.reactivex.rxjava3.schedulers.Schedulers
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.utils.DialogUtils3

class ClearRecordActivity : BaseActivity() {

    private var recordAdapter: TypeSelectAdapter? = null
    /**
     * Recent contacts whose contactId is in tagNimIds. They are deleted only after the server
     * clear reports status 0.
     */
    private var matchedContacts: ArrayList<RecentContact>? = null
    /**
     * Recent contacts not in tagNimIds. They are deleted locally when the empty-string type is
     * confirmed.
     */
    private var otherContacts: ArrayList<RecentContact>? = null
    /**
     * Type keys shown by the adapter: "ask", "chat", "divination", and "" for the untagged recent
     * contacts.
     */
    private val displayTypes = ArrayList<String>()
    /**
     * Replaced by the adapter's list on every selection change, so deleteRecords clears the same
     * list instance the adapter handed over.
     */
    private var selectedTypes = ArrayList<String>()
    /**
     * Contact ids from the server's summary tags. Contacts are split against this list.
     */
    private var tagNimIds: ArrayList<String>? = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).keyboardEnable(false).init()
        setContentView(R.layout.activity_clear_record)
        setupRecyclerView()
        loadInitialData()
        bindListeners()
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this@ClearRecordActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        this.recyclerView.layoutManager = layoutManager
        this.recordAdapter = TypeSelectAdapter(this@ClearRecordActivity)
        this.recyclerView.adapter = recordAdapter
    }

    private fun loadInitialData() {
        fetchRecordTypes()
    }

    private fun fetchRecordTypes() {
        // The request runs on the IO scheduler and its callbacks run on the main thread, so they
        // can touch views.
        ServiceHolder().service.getRecordCount().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onFailure(e: ApiException) {
                        if (isFinishing) return
                        showToast(e.detail)
                    }

                    override fun onComplete() {
                        showLoadingDialog("")
                    }

                    // displayTypes is not cleared here, so any caller that refetches must clear it
                    // first, as deleteRecords does.
                    override fun onSuccess(data: JsonObject) {
                        if (isFinishing) return
                        dismissProgressDialog()
                        val result = CountParser().parse(data.toString())
                        result?.let {
                            it.today?.let {
                                // Mapping of counts to types: today.score>0 adds "ask",
                                // yesterday.score>0 adds "chat", and summary.count>0 adds
                                // "divination".
                                if (it.score > 0) {
                                    displayTypes.add("ask")
                                }
                            }
                            it.yesterday?.let {
                                if (it.score > 0) {
                                    displayTypes.add("chat")
                                }
                            }
                            it.summary?.let {
                                if (it.count > 0) {
                                    displayTypes.add("divination")
                                }
                                it.tags?.let {
                                    // Stays at its previous value when the summary has no tags.
                                    tagNimIds = it
                                }

                            }

                            // Runs after tagNimIds is stored, so the split sees the current tags.
                            scheduleRecentQuery()

                            // This check runs before the contact query returns, so the empty view
                            // may later be replaced when splitContacts finds untagged contacts.
                            if (displayTypes.size == 0) {
                                contentLayout.visibility = View.GONE
                                tvEmpty.visibility = View.VISIBLE
                            } else {
                                contentLayout.visibility = View.VISIBLE
                                tvEmpty.visibility = View.GONE
                            }
                            recordAdapter?.setTypes(displayTypes)
                        }
                    }
                })
    }

    private fun scheduleRecentQuery() {
        // Posts the query 250 ms later on Operator's handler. The split runs only when the SDK
        // reports RES_SUCCESS with a non-null list, and a failure leaves both contact lists
        // unchanged.
        Operator.getHandler().postDelayed({
            NIMClient.getService(MsgService::class.java).queryRecentContacts()
                    .setCallback(object : RequestCallbackWrapper<List<RecentContact>>() {
                        override fun onResult(code: Int, recents: List<RecentContact>?, exception: Throwable?) {
                            if (code == ResponseCode.RES_SUCCESS.toInt() && recents != null) {
                                splitContacts(recents)
                            }
                        }
                    })
        }, 250)
    }

    /**
     * Both lists are reused and cleared on each call. Example: with tags ["a"] and recents a, b,
     * c, matchedContacts is [a], otherContacts is [b, c], and "" is appended.
     */
    private fun splitContacts(recents: List<RecentContact>?) {
        if (matchedContacts == null) {
            matchedContacts = ArrayList()
        } else {
            matchedContacts!!.clear()
        }
        if (otherContacts == null) {
            otherContacts = ArrayList()
        } else {
            otherContacts!!.clear()
        }
        if (tagNimIds == null) {
            tagNimIds = ArrayList()
        }
        recents?.forEach {
            if (it != null) {
                if (tagNimIds!!.contains(it.contactId)) {
                    matchedContacts?.add(it)
                } else {
                    otherContacts?.add(it)
                }
            }
        }
        if (otherContacts!!.size > 0) {
            contentLayout.visibility = View.VISIBLE
            tvEmpty.visibility = View.GONE
            // Each call that finds untagged contacts appends one more "" to displayTypes.
            displayTypes.add("")
            recordAdapter?.setTypes(displayTypes)
        }
    }

    private fun bindListeners() {
        ivClose.setOnClickListener {
            finish()
        }
        recordAdapter?.setListener(object : TypeSelectAdapter.TypeSelectListener {
            override fun onSelectionChanged(types: ArrayList<String>) {
                updateSelection(types)
            }
        })
        tvConfirm.setOnClickListener {
            // isSelected is true only while at least one type is selected, so taps do nothing
            // otherwise.
            if (tvConfirm.isSelected) {
                // The dialog body is the converted title followed by one line per selected type,
                // each ending in <br>, with the whole list wrapped in a red font tag.
                val title = LocaleUtils.convert("您将不可逆的删除以下记录,请再次确认<br>")
                val sb = StringBuilder()
                val askText = if (selectedTypes.contains("ask")) resources.getString(R.string.txt_record_ask) + "<br>" else ""
                sb.append(askText)
                val chatText = if (selectedTypes.contains("chat")) resources.getString(R.string.txt_record_chat) + "<br>" else ""
                sb.append(chatText)
                val divinationText = if (selectedTypes.contains("divination")) resources.getString(R.string.txt_record_divination) + "<br>" else ""
                sb.append(divinationText)
                val contactsText = if (selectedTypes.contains("")) resources.getString(R.string.txt_record_star_relational) + "<br>" else ""
                sb.append(contactsText)
                val content = sb.toString()
                val hightContent = SpannableString(content)
                DialogUtils3.showHtmlDialog(this@ClearRecordActivity, title + "<font color='red'>" + hightContent + "</font>", object : DialogUtils3.OnConfirmListener {
                    override fun onConfirm() {
                        // "" is removed from both lists before the server call, so the request
                        // body carries only server-side types.
                        if(selectedTypes.contains(""))
                        {
                            displayTypes.remove("")
                            selectedTypes.remove("")
                            // Only the untagged contacts are deleted in this branch.
                            deleteContacts(otherContacts)
                       }
                        //selectedTypes待删除集合 Server

                        if (selectedTypes.size > 0 ) {
                            deleteRecords(selectedTypes)
                        } else {
                            // When only "" was chosen, nothing goes to the server and the empty
                            // view is shown if no types remain.
                            if (displayTypes.size == 0) {
                                contentLayout.visibility = View.GONE
                                tvEmpty.visibility = View.VISIBLE
                            }
                            recordAdapter?.setTypes(displayTypes)
                        }

                    }

                })
            }
        }
    }

    private fun updateSelection(types: ArrayList<String>) {
        selectedTypes = types
        // The confirm button's selected state mirrors whether the list is non-empty.
        tvConfirm.isSelected = types.size > 0
    }

    /**
     * types is the same list object as selectedTypes, so the clear on success also empties the
     * selection.
     */
    private fun deleteRecords(types: ArrayList<String>) {
        val body = RecordBody(types)
        ServiceHolder().service.clearRecord(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onFailure(e: ApiException) {
                        if (isFinishing) return
                        showToast(e.detail)
                    }

                    override fun onComplete() {
                        showLoadingDialog("")
                    }

                    override fun onSuccess(data: JsonObject) {
                        if (isFinishing) return
                        dismissProgressDialog()
                        // Status 0 means success and status 1 shows the server's message. Any
                        // other status, or a missing status, shows a failure toast.
                        if (data.has("status")) {
                            when (data.get("status").asInt) {
                                0 -> {
                                    showToast("清除成功")
                                    //删除缓存
                                    if (!matchedContacts.isNullOrEmpty()) {
                                        // Tagged contacts are removed only after the server
                                        // confirms the clear.
                                        deleteContacts(matchedContacts)
                                    }
                                    // Both lists are cleared before the refetch, because
                                    // fetchRecordTypes appends to displayTypes rather than
                                    // replacing it.
                                    displayTypes.clear()
                                    types.clear()
                                    fetchRecordTypes()
                                }
                                1 -> {
                                    showToast(data.get("message").asString)
                                }
                                else -> {
                                    showToast("清除失败")
                                }
                            }
                        } else {
                            showToast("清除失败")
                        }
                    }
                })
    }

    /**
     * For each contact this removes its recent-contact entry, clears the local chat history and
     * clears the server history. A null list does nothing.
     */
    fun deleteContacts(contacts: List<RecentContact>?) {
        if (contacts == null)
            return
        for (contact in contacts) {
            NIMClient.getService(MsgService::class.java).deleteRecentContact(contact)
            NIMClient.getService(MsgService::class.java).clearChattingHistory(contact.contactId, contact.sessionType)
            NIMClient.getService(MsgService::class.java).clearServerHistory(contact.contactId, contact.sessionType)
        }

    }


}
