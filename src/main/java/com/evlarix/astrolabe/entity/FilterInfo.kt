/*
 * Holds five integer values and a name as read-only fields exposed to Java directly, with each
 * defaulting to zero or empty so a no-argument instance is possible.
 */
package com.evlarix.astrolabe.entity

data class FilterInfo(

    @JvmField val evaluate: Int = 0,    //评价

    @JvmField val identity: Int = 0,

    @JvmField val name: String = "",

    @JvmField val price: Int = 0,   //求测费用

    @JvmField val specialty: Int = 0,       //擅长 男女

    @JvmField val type:Int=0//选中状态

)
