/*
 * Marker interface with no methods, used as the bound for RequestListener results.
 */
package com.evlarix.astrolabe.request.callback;

public interface Payload {
}
