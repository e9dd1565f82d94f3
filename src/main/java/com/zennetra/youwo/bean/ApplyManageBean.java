/*
 * Plain serializable record, with public mutable fields, for one applicant's uid, nickname,
 * gender, birthday, location, levels, friend flag and status.
 */
package com.zennetra.youwo.bean;

import domian.GISInfo;

import java.io.Serializable;

public class ApplyManageBean implements Serializable{
	
	public long uid;
	public String nickName;
	public byte gender;
	public long birthday;
	public GISInfo gisInfo;
	public int integrity_level;
	public boolean isFriend;
	public int status;
	public int sincerityValue;
	public int orderApplyFiniCount;
}
