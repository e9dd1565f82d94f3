/*
 * Keeps a user's detail values in private fields behind getters and setters. The login tips are
 * held as raw bytes next to a separate length field.
 */
package com.zennetra.youwo.bean;

import java.util.Arrays;

public class UserDetailBean
{
	private long uid;
	private String cashMoney;
	private String sjs;
	private int showLoginTips;
	private int loginTipsLen;
	/**
	 * Nothing in this class ties loginTipsLen to this array's length, so each setter updates only
	 * its own field.
	 */
	private byte[] loginTips;
	private int orderApplyFiniCount;
	private int integrity_level;

	public int getIntegrity_level()
	{
		return integrity_level;
	}

	public void setIntegrity_level(int integrity_level)
	{
		this.integrity_level = integrity_level;
	}

	public int getOrderApplyFiniCount()
	{
		return orderApplyFiniCount;
	}

	public void setOrderApplyFiniCount(int orderApplyFiniCount)
	{
		this.orderApplyFiniCount = orderApplyFiniCount;
	}

	public long getUid()
	{
		return uid;
	}

	public void setUid(long uid)
	{
		this.uid = uid;
	}

	public String getCashMoney()
	{
		return cashMoney;
	}

	public void setCashMoney(String cashMoney)
	{
		this.cashMoney = cashMoney;
	}

	public String getSjs()
	{
		return sjs;
	}

	public void setSjs(String sjs)
	{
		this.sjs = sjs;
	}

	public int getShowLoginTips()
	{
		return showLoginTips;
	}

	public void setShowLoginTips(int showLoginTips)
	{
		this.showLoginTips = showLoginTips;
	}

	public int getLoginTipsLen()
	{
		return loginTipsLen;
	}

	public void setLoginTipsLen(int loginTipsLen)
	{
		this.loginTipsLen = loginTipsLen;
	}

	public byte[] getLoginTips()
	{
		return loginTips;
	}

	/**
	 * Stores the caller's array reference, so later changes to that array show through
	 * getLoginTips.
	 */
	public void setLoginTips(byte[] loginTips)
	{
		this.loginTips = loginTips;
	}

	/**
	 * Prints loginTips as numeric byte values through Arrays.toString. It leaves out
	 * orderApplyFiniCount and integrity_level.
	 */
	@Override
	public String toString()
	{
		return "UserDetailBean [uid=" + uid + ", cashMoney=" + cashMoney + ", sjs=" + sjs + ", showLoginTips=" + showLoginTips + ", loginTipsLen=" + loginTipsLen + ", loginTips=" + Arrays.toString(loginTips) + "]";
	}

	
}
