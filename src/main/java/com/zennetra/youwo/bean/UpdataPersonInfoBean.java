/*
 * Groups the profile values to update for one user in public fields. The seven-argument
 * constructor stores its last argument, sex, in sexNew.
 */
package com.zennetra.youwo.bean;

public class UpdataPersonInfoBean {
	
	public long userId;
	public String nickname;
	public int addressId;
	public long birthdayNew;
	public int job;
	public long interestTo;
	public byte sexNew;
	
	public UpdataPersonInfoBean() {
	}
	
	public UpdataPersonInfoBean(long userId, String nickname, int addressId,
			long birthdayNew, int job, long interestTo,byte sex) {
		this.userId = userId;
		this.nickname = nickname;
		this.addressId = addressId;
		this.birthdayNew = birthdayNew;
		this.job = job;
		this.interestTo = interestTo;
		this.sexNew=sex;
	}
	

}
