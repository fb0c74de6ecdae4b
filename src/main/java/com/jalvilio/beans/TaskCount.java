/*
 * Tallies that start at zero rather than null; Count7 is a Double.
 */
package com.jalvilio.beans;

public class TaskCount {

	public Integer Count0 = 0;
	public Integer Count4 = 0;
	public Integer Count5 = 0;
	public Integer Count6 = 0;
	public Integer Count10 = 0;
	public Double Count7 = 0.0;
}
