/*
 * Listener that receives one selected position as an Int.
 */
package com.evlarix.astrolabe.listener

interface IntCallback {
    fun onSelected(position: Int)
}
