/*
 * Pairs a gift with a user record, whose avatar and nickname GiftQueueManager shows beside the
 * gift.
 */
package com.evlarix.astrolabe.mvp.gift

import com.evlarix.astrolabe.api.ApiModel
import com.evlarix.astrolabe.api.LiveUserInfo2
import java.io.Serializable

class GiftQueueItem : ApiModel, Serializable {
    var gift: GiftItem = GiftItem()
    var user: LiveUserInfo2 = LiveUserInfo2()
}
