/*
 * Wraps one mutable list of strings, and equals compares two instances by the list's contents.
 */
package com.evlarix.astrolabe.entity

import java.util.ArrayList

data class RecordBody(var type: ArrayList<String>)
