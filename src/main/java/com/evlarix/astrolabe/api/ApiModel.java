/*
 * Marker interface with no methods, shared by every API result type here.
 */
package com.evlarix.astrolabe.api;

public interface ApiModel {
}
