/*
 * Failure passed to callers. code stays 0 and detail stays empty unless an HTTP error fills them.
 */
package com.evlarix.astrolabe.network

class ApiException(msg: String) :
        Exception(msg) {
    var code = 0
    var detail = ""
    /** The raw body of the failed HTTP response, e.g. the order JSON that comes with a 429. */
    var errorBody = ""
}
