/*
 * The records list starts empty and non-null; as a mutable ArrayList, callers can add to it or
 * replace it.
 */
package com.evlarix.astrolabe.mvp.chatrecom.model

import com.evlarix.astrolabe.api.ApiModel
import com.evlarix.astrolabe.mvp.chatrecom.m.RecordState

/**
 * The paid-chat recommendations, one RecordState per consultant.
 */
class Data : ApiModel {
    var records: ArrayList<RecordState> = ArrayList()
}
