/*
 * A response holding a read-only reference to a mutable list of profiles, which starts empty.
 */
package com.evlarix.astrolabe.api

class ProfileList : ApiModel {
    val items: MutableList<ProfileDetail> = ArrayList()
}
