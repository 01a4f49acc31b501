/*
 * Holds InformationListEntity items in a list that is null until assigned.
 */
package com.evlarix.astrolabe.api

import com.evlarix.astrolabe.entity.InformationListEntity

class InformationList : ApiModel {
    var informationList: ArrayList<InformationListEntity>? = null
}
