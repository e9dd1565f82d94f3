/*
 * Carries a user id and two flags in public fields.
 */
package com.zennetra.youwo.bean;

public class UserAccountReq {

	public long uid;
	public boolean isRefresh;
	public boolean isTwice = false;

	public UserAccountReq(long uid, boolean isRefresh) {
		this.uid = uid;
		this.isRefresh = isRefresh;
	}

	/**
	 * isTwice is stored only when isRefresh is true; otherwise it stays false, whatever was
	 * passed.
	 */
	public UserAccountReq(long uid, boolean isRefresh, boolean isTwice) {
		this.uid = uid;
		this.isRefresh = isRefresh;
		if (isRefresh)
			this.isTwice = isTwice;
	}

}
