/*
 * Declares an empty singleton object that holds no state and has no members.
 */
package com.evlarix.astrolabe.utils

object DefaultHolder
