/*
 * Pairs one gift with the sender profile whose avatar and nickname the banners show.
 */
package com.evlarix.astrolabe.mvp.liveGift.model

import com.evlarix.astrolabe.api.ApiModel
import com.evlarix.astrolabe.api.LiveUserResp
import java.io.Serializable

class GiftShopState : ApiModel, Serializable {
    var gift = GiftItem()
    var shopInfo = LiveUserResp()
}
