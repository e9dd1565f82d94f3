/*
 * Mutable holder for an applicant's uid, a friend-check flag and a picture URL.
 */
package com.zennetra.youwo.bean;

public class ApplyUsersBean {

	
	public long applyaUseruid;
	public boolean isCheckFriend;
	public String picurl;
	
}
