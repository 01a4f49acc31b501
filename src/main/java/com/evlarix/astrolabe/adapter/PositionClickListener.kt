package com.evlarix.astrolabe.adapter

/**
 * Reports the adapter position of a clicked row.
 */
interface PositionClickListener {
    fun onPositionClick(position: Int)
}
