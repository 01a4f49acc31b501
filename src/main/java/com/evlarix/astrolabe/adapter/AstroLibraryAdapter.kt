/*
 * Shows a list of people and lets the user tick up to one or two of them, depending on a selection
 * type string. updateData supplies the rows, the type and the list that holds the current picks.
 * The adapter then adds and removes entries in that same list as rows are tapped. Each bind marks
 * a row as checked when its pefect_id matches an entry in that list, and each tap on a person row
 * passes the list to the SelectionListener. The row at index 1 is drawn as a title instead of a
 * person.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.R as AppR
import com.evlarix.astrolabe.entity.InformationListEntity
import com.evlarix.astrolabe.utils.locale.LocaleUtils

class AstroLibraryAdapter(val context: Activity) : RecyclerView.Adapter<AstroLibraryAdapter.AstroLibraryViewHolder>() {

    private var personList=ArrayList<InformationListEntity>()
    private var selectType: String=""
    var listener: SelectionListener?=null
    private var selectedList=ArrayList<InformationListEntity>()
    /**
     * Setting this rebinds every row through notifyDataSetChanged.
     */
    var selectedPosition=-1
    set(value) {
        field=value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AstroLibraryViewHolder {
        val view=LayoutInflater.from(context).inflate(AppR.layout.item_astro_library,parent,false)
        return AstroLibraryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return personList.size
    }

    override fun onBindViewHolder(holder: AstroLibraryViewHolder, position: Int) {
        val currentItem=personList[position]
        // Index 1 acts as a header: the person layout and divider are hidden and the title is
        // shown, and no name or birthday is filled in.
        if (position == 1){
            holder.itemLayout.visibility= View.GONE
            holder.titleView.visibility= View.VISIBLE
            holder.dividerView.visibility= View.GONE
        }else {
            holder.itemLayout.visibility= View.VISIBLE
            holder.titleView.visibility= View.GONE
            holder.nameView.text=LocaleUtils.convertByPreference(currentItem.name)
            holder.birthView.text=currentItem.birthday
        }
        // Cleared first because holders are reused, so a recycled holder could still show the
        // check left by the person it last displayed.
        holder.checkIcon.isSelected=false
        selectedList.forEach {
            if (it.pefect_id == currentItem.pefect_id){
                holder.checkIcon.isSelected=true
                return@forEach
            }
        }
        // A tap on a checked row removes the first selected entry with the same pefect_id. A tap
        // on an unchecked row adds it only while the list is under the limit. For example, in
        // "double" mode with two people already picked, tapping a third leaves the list unchanged
        // and shows a message instead.
        holder.itemView.setOnClickListener {
            //标题行不可选择
            if (position == 1) return@setOnClickListener
            //最多选1个人
            if ("single"==selectType){
                if (holder.checkIcon.isSelected){
                    for (index in selectedList.indices) {
                        if (selectedList[index].pefect_id == currentItem.pefect_id) {
                            selectedList.removeAt(index)
                            break
                        }
                    }
                    holder.checkIcon.isSelected=!holder.checkIcon.isSelected
                }else {
                    if (selectedList.size < 1){
                        selectedList.add(currentItem)
                        holder.checkIcon.isSelected=true
                    }else {
                        holder.checkIcon.isSelected=false
                        Toast.makeText(context,LocaleUtils.convertByPreference("只能选择1个人"),Toast.LENGTH_SHORT).show()
                    }
                }
            //最多选2个人
            }else if ("double" == selectType || "all" == selectType || "ask" == selectType){
                if (holder.checkIcon.isSelected){
                    for (index in selectedList.indices) {
                        if (selectedList[index].pefect_id == currentItem.pefect_id) {
                            selectedList.removeAt(index)
                            break
                        }
                    }
                    holder.checkIcon.isSelected=!holder.checkIcon.isSelected
                }else {
                    if (selectedList.size < 2){
                        selectedList.add(currentItem)
                        holder.checkIcon.isSelected=true
                    }else {
                        holder.checkIcon.isSelected=false
                        Toast.makeText(context,LocaleUtils.convertByPreference("只能选择2个人"),Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Called after every tap on a non-title row, refused ones included, with the same list
            // object the adapter changes in place.
            listener?.onSelectionChanged(selectedList)
        }
    }

    /**
     * Stores the references, not copies: informationList becomes the live selection list, so the
     * caller's list changes with later taps.
     */
    fun updateData(personList: ArrayList<InformationListEntity>,type: String,informationList: ArrayList<InformationListEntity>) {
        this.personList=personList
        selectType=type
        selectedList=informationList
        notifyDataSetChanged()
    }

    class AstroLibraryViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView){
        val checkIcon=itemView.findViewById<ImageView>(AppR.id.ivCheck)
        val nameView=itemView.findViewById<TextView>(R.id.tvName)
        val birthView=itemView.findViewById<TextView>(AppR.id.tvBirth)
        val titleView=itemView.findViewById<TextView>(R.id.tvTitle)
        val itemLayout=itemView.findViewById<RelativeLayout>(AppR.id.rlItem)
        val dividerView=itemView.findViewById<View>(R.id.view)
    }

    interface SelectionListener {
        fun onSelectionChanged(selectedList: ArrayList<InformationListEntity>)
    }
}
