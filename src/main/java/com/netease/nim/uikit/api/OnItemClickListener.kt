/*
 * Declares a single no-argument callback for reacting to a click.
 */
package com.netease.nim.uikit.api

interface OnItemClickListener {
    fun onClick()
}
