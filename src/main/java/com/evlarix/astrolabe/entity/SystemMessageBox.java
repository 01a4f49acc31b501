/*
 * Declares an empty class with no fields or methods; instances carry no data.
 */
package com.evlarix.astrolabe.entity;

public class SystemMessageBox {
}
