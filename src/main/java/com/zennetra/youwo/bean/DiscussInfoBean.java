/*
 * Serializable record of one discussion entry: nickname, picture URL, content and integer time.
 */
package com.zennetra.youwo.bean;

import java.io.Serializable;

public class DiscussInfoBean implements Serializable{

	public String nickName;
	public String picurl;
	public String content;
	public int time;
}
