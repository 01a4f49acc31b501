/*
 * Serializable holder for three strings and one boolean flag, exposed through plain getters and
 * setters.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class CakeCoopInfo implements Serializable{
private String coopName;//合作名称
private String coopDesc;//合作描述
private String coopUri;//uri
private boolean isFine;
public String getCoopName() {
	return coopName;
}
public String getCoopDesc() {
	return coopDesc;
}
public String getCoopUri() {
	return coopUri;
}
/**
 * The getter is isFine() and the setter is setFine(), the bean pattern for a boolean field that is
 * itself named isFine.
 */
public boolean isFine() {
	return isFine;
}
public void setCoopName(String coopName) {
	this.coopName = coopName;
}
public void setCoopDesc(String coopDesc) {
	this.coopDesc = coopDesc;
}
public void setCoopUri(String coopUri) {
	this.coopUri = coopUri;
}
/**
 * The parameter shadows the field, so the this. prefix is what makes the value reach the field.
 */
public void setFine(boolean isFine) {
	this.isFine = isFine;
}


}
