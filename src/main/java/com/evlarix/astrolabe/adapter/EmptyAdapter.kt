/*
 * Always reports zero rows, so a RecyclerView using it shows nothing and never binds.
 */
package com.evlarix.astrolabe.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.listener.IntCallback

class EmptyAdapter : RecyclerView.Adapter<EmptyHolder>() {
    // Kept for the caller; with no items there is nothing to click.
    private var clickListener: IntCallback? = null

    fun setClickListener(listener: IntCallback) {
        clickListener = listener
    }

    override fun onBindViewHolder(holder: EmptyHolder, position: Int) {
    }

    override fun getItemCount(): Int {
        return 0
    }

    /**
     * Returns a bare View with no layout; with a count of 0 there is no row to request it for.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyHolder {
        return EmptyHolder(View(parent.context))
    }

}
