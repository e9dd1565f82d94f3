/*
 * Holds one service comment in four public fields that are set after construction.
 */
package com.zennetra.youwo.bean;

public class UMServiceCommentBean {

	public UMServiceCommentBean() {
	}
	
	public long mDt;
	public String mUserIcon;
	public String mText;
	public String mUname;

}
