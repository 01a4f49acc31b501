/*
 * Wraps one optional AstroEntity in a Serializable response model; the entity is null until set.
 */
package com.evlarix.astrolabe.api

import com.evlarix.astrolabe.entity.AstroEntity
import java.io.Serializable

class AstroEntityHolder : ApiModel, Serializable {
    var astroEntity: AstroEntity? = null
}
