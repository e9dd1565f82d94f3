/*
 * Serializable holder for one applicant in application management: avatar link, nickname, gender,
 * age, location, integrity and sincerity values, friend flag, review and pass status,
 * completed-count and application time. Callers fill it either through the all-arguments
 * constructor or through the no-argument constructor followed by setters, and read it back through
 * getters. toString prints every field for logging.
 */
package com.zennetra.youwo.bean;

import domian.GISInfo;

import java.io.Serializable;

public class ApplyManageBean2 implements Serializable {
	
	/**
	 *  "integrity_level": "诚信等级", 
   		"gender": "性别",          
   		"isFriend": "是否好友",
   		"applyTime": "申请时间",
   		"gisInfo": "所在地",
   		"nickName": "用户昵称",
   		"age": "年龄",
   		"userId": "uid",
   		"status": "审核状态",
   		"orderApplyFiniCount":"他成功约过的次数", 
   		"sincerityValue":"诚意值",
	 */

	private long uid;
	private String headUrl;
	private String nickName;
	private byte gender;
	private int age;
	private GISInfo gisInfo;
	private int integrity_level;
	private boolean isFriend;
	private int status;
	private int sincerityValue;
	private int orderApplyFiniCount;
	/**
	 * Kept as text exactly as supplied, with no parsing or format check.
	 */
	private String applyTime;
	/**
	 * Stored apart from status; neither int is range-checked, so any value is accepted.
	 */
	private int passStatus;
	
	/**
	 * Leaves numbers at 0, isFriend false and every reference null until setters run.
	 */
	public ApplyManageBean2() {
		super();
	}
	
	/**
	 * Arguments are stored in the same order as the fields are declared, so a swapped pair of ints
	 * (for example status and sincerityValue) compiles silently; gender is a byte, so an int
	 * literal needs a cast.
	 */
	public ApplyManageBean2(long uid, String headUrl, String nickName,
			byte gender, int age, GISInfo gisInfo, int integrity_level,
			boolean isFriend, int status, int sincerityValue,
			int orderApplyFiniCount, String applyTime, int passStatus) {
		super();
		this.uid = uid;
		this.headUrl = headUrl;
		this.nickName = nickName;
		this.gender = gender;
		this.age = age;
		this.gisInfo = gisInfo;
		this.integrity_level = integrity_level;
		this.isFriend = isFriend;
		this.status = status;
		this.sincerityValue = sincerityValue;
		this.orderApplyFiniCount = orderApplyFiniCount;
		this.applyTime = applyTime;
		this.passStatus = passStatus;
	}
	
	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public byte getGender() {
		return gender;
	}

	public void setGender(byte gender) {
		this.gender = gender;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public GISInfo getGisInfo() {
		return gisInfo;
	}

	public void setGisInfo(GISInfo gisInfo) {
		this.gisInfo = gisInfo;
	}

	public int getIntegrity_level() {
		return integrity_level;
	}

	public void setIntegrity_level(int integrity_level) {
		this.integrity_level = integrity_level;
	}

	/**
	 * Under JavaBeans naming this pair exposes a boolean property called "friend", not "isFriend",
	 * to any tool that relies on getter and setter names.
	 */
	public boolean isFriend() {
		return isFriend;
	}

	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSincerityValue() {
		return sincerityValue;
	}

	public void setSincerityValue(int sincerityValue) {
		this.sincerityValue = sincerityValue;
	}

	public int getOrderApplyFiniCount() {
		return orderApplyFiniCount;
	}

	public void setOrderApplyFiniCount(int orderApplyFiniCount) {
		this.orderApplyFiniCount = orderApplyFiniCount;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public int getPassStatus() {
		return passStatus;
	}

	public void setPassStatus(int passStatus) {
		this.passStatus = passStatus;
	}

	@Override
	public String toString() {
		// String concatenation prints null references as "null" and shows gisInfo through its own
		// toString.
		return "ApplyManageBean2 [uid=" + uid + ", headUrl=" + headUrl
				+ ", nickName=" + nickName + ", gender=" + gender + ", age="
				+ age + ", gisInfo=" + gisInfo + ", integrity_level="
				+ integrity_level + ", isFriend=" + isFriend + ", status="
				+ status + ", sincerityValue=" + sincerityValue
				+ ", orderApplyFiniCount=" + orderApplyFiniCount
				+ ", applyTime=" + applyTime + ", passStatus=" + passStatus
				+ "]";
	}


	
}
