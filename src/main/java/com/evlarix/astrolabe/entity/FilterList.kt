/*
 * Holds an optional list of FilterInfo items that is null, not empty, when no list is given.
 */
package com.evlarix.astrolabe.entity

data class FilterList(

    @JvmField val items:ArrayList<FilterInfo>?=null
)
