/*
 * Plain serializable holder for a label, a uri string and a color, each read and written through
 * its own getter and setter.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class CakeAction implements Serializable{
private String label;
private String uri;
/**
 * Held as a long, so an int passed to setColor widens without loss.
 */
private long color;
public String getLabel() {
	return label;
}
public void setLabel(String label) {
	this.label = label;
}
public String getUri() {
	return uri;
}
public void setUri(String uri) {
	this.uri = uri;
}
public long getColor() {
	return color;
}
public void setColor(long color) {
	this.color = color;
}


}
