/*
 * Carries one position reading as doubles plus an integer accuracy, each zero by default.
 */
package com.evlarix.astrolabe.api

import java.io.Serializable

class CoordinateData : ApiModel, Serializable {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var altitude: Double = 0.0
    var speed: Double = 0.0
    var accuracy: Int = 0
}
