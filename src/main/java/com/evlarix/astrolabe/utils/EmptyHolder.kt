/*
 * Declares a singleton object with no members or behaviour.
 */
package com.evlarix.astrolabe.utils

object EmptyHolder {
}
