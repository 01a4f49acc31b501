/*
 * A single-method callback that receives an integer code; callers and implementers decide what
 * each code means.
 */
package com.evlarix.astrolabe.api

interface ResultCallback2 {
    fun onResult(code: Int)
}
