/*
 * Serializable holder exposing a single public long uid.
 */
package com.zennetra.youwo.bean;

import java.io.Serializable;

public class NewsBean implements Serializable {
	public long uid;
}
