/*
 * Holds HottestEntity items in a list that starts empty, not null.
 */
package com.evlarix.astrolabe.api

import com.evlarix.astrolabe.entity.HottestEntity

class HottestList : ApiModel {
    var hottest: ArrayList<HottestEntity> = arrayListOf<HottestEntity>()
}
