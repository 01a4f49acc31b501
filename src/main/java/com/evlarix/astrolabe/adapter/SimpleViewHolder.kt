/*
 * A plain ViewHolder with no fields that wraps any item view.
 */
package com.evlarix.astrolabe.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
