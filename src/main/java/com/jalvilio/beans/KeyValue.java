/*
 * Bare holder of two public string fields, c and n.
 */
package com.jalvilio.beans;

public class KeyValue {
	public String c;
	public String n;
}
