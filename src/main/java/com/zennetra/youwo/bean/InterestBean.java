/*
 * Mutable pair of an interest label and whether it is checked.
 */
package com.zennetra.youwo.bean;

public class InterestBean {
   
	public String interest;
	public boolean isChecked;
}
