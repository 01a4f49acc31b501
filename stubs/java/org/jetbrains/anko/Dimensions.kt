// Stand-in for Anko commons (org.jetbrains.anko; not served here): only the members this app calls.
package org.jetbrains.anko

import android.content.Context
import android.view.View

/** Converts dp to whole pixels. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)
