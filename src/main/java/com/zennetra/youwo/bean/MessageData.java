/*
 * Pairs a BroadcastInfo array with a long, exposed as the fields arg1 and arg2.
 */
package com.zennetra.youwo.bean;

import domian.BroadcastInfo;

public class MessageData {
	public BroadcastInfo[] arg1;
	public long arg2;

}
