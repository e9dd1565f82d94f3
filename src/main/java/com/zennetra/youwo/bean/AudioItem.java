/*
 * Serializable pair of an audio identifier and its path string.
 */
package com.zennetra.youwo.bean;

import java.io.Serializable;

public class AudioItem implements Serializable {
	
	public long audioId;
	public String audioPath;
}
