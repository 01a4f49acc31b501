/*
 * Wraps one optional AstroEntity that stays null until assigned, in a Serializable result.
 */
package com.evlarix.astrolabe.api

import com.evlarix.astrolabe.entity.AstroEntity
import java.io.Serializable

class AstroResult : ApiModel, Serializable {
    var astro: AstroEntity? = null
}
