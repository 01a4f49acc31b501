/*
 * Holds one optional string that defaults to null, and @JvmField exposes it to Java as a plain
 * field with no getter.
 */
package com.evlarix.astrolabe.entity

data class FilterContent(

    @JvmField val filter_content: String? = null

)
