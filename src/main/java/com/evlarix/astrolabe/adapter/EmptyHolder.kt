/*
 * A view holder that only wraps its view and adds no fields.
 */
package com.evlarix.astrolabe.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

}
