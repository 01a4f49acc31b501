/*
 * Holds one inflated failed-recharge row; the adapter looks up its views.
 */
package com.evlarix.astrolabe.mvp.FailList

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class FailRechargeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
