package com.evlarix.astrolabe.api

import com.evlarix.astrolabe.entity.DivineTabEntity

/**
 * The divination methods of one category, in server order.
 */
class DivineListResult(val items: List<DivineTabEntity>) : ApiModel
