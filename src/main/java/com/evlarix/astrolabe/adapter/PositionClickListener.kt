package com.evlarix.astrolabe.adapter

/**
 * Reports the adapter position of a clicked row; the receiver decides what to select.
 */
interface PositionClickListener {
    fun onPositionClick(position: Int)
}
