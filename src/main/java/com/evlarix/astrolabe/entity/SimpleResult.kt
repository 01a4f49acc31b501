/*
 * The default empty customer_url lets Kotlin generate a no-argument constructor, and @JvmField
 * exposes it as a public field.
 */
package com.evlarix.astrolabe.entity

data class SimpleResult(@JvmField val customer_url: String = "")
