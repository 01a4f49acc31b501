/*
 * Sorts recent contacts by tag, highest first.
 */
package com.evlarix.astrolabe.fragment

import com.netease.nimlib.sdk.msg.model.RecentContact

class RecentContactComparator : Comparator<RecentContact?> {
	override fun compare(o1: RecentContact?, o2: RecentContact?): Int {
		// Swapped arguments give descending order; a null contact throws.
		return compareValues(o2!!.tag, o1!!.tag)
	}
}
