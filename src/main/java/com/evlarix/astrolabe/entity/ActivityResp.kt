package com.evlarix.astrolabe.entity

import java.util.ArrayList

class ActivityResp {

    var status: Int? = null
    var items: ArrayList<ActivityEntity>? = null

    /**
     * Every field is nullable. ActivityDialog uses uri on confirm and image for display;
     * NewcomerBenefitsDialog reads price and pay_type, VoiceBackgroundDialog content.
     */
    class ActivityEntity {
        var id: Int? = null
        var uri: String? = null
        var icon: String? = null
        var icon_uri: String? = null
        var image: String? = null
        var traditional_image: String? = null
        var content: String? = null
        var price: String? = null
        var pay_type: String? = null
    }
}
