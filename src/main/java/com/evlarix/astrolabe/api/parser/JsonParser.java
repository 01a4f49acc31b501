/*
 * Empty generic base that ties each parser to the type it produces.
 */
package com.evlarix.astrolabe.api.parser;

public abstract class JsonParser<T> {
}
