/*
 * Pairs a user id with a follow flag; both are nullable and start null.
 */
package com.evlarix.astrolabe.entity

class FollowEntity {
    var uid: Int? = null
    var follow: Boolean? = null
}
