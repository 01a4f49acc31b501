/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package com.evlarix.astrolabe.entity;

public class EmptyEntity {
}
