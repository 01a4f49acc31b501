/*
 * Serializable holder for a titled info block with an optional list of InformationListEntity
 * items.
 */
package com.evlarix.astrolabe.utils.uikit.attachment

import com.evlarix.astrolabe.entity.InformationListEntity
import java.io.Serializable

class CustomAstroInfo : Serializable {
    var title: String = ""
    var info: String = ""
    var astro_list: ArrayList<InformationListEntity>? = null
}
