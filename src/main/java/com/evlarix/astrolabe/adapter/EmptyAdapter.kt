package com.evlarix.astrolabe.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Always reports zero items, so RecyclerView has no position to create or bind a holder for.
 */
class EmptyAdapter : RecyclerView.Adapter<EmptyHolder>() {

    override fun onBindViewHolder(holder: EmptyHolder, position: Int) {
    }

    override fun getItemCount(): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyHolder {
        return EmptyHolder(View(parent.context))
    }

}
