/*
 * A profile-style response that implements Serializable, as its nested Detail and Pair types also
 * do. Plain text fields default to empty strings; extra and informationList stay null until set.
 */
package com.evlarix.astrolabe.api

import com.evlarix.astrolabe.entity.InformationListEntity
import java.io.Serializable

class InformationDetail : ApiModel, Serializable {
    var nickname: String = ""
    var avatar: String = ""
    var signature: String = ""
    var birthday: String = ""
    var city: String = ""
    var province: String = ""
    var hobby: String = ""
    var bio: String = ""
    var motto: String = ""

    class Detail : Serializable {
        var title: String = ""
        var summary: String = ""
        var items: List<Pair>? = null
        var likeIds: ArrayList<Int>? = null
        var collectIds: ArrayList<Int>? = null
        var shareIds: ArrayList<Int>? = null

        /**
         * Inside Detail, this Pair rather than kotlin.Pair is what items refers to, so each entry
         * has string key and value fields.
         */
        class Pair : Serializable {
            var key: String = ""
            var value: String = ""
        }
    }

    var extra: Detail? = null

    var informationList: InformationListEntity? = null
}
