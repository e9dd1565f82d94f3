/*
 * Carries one withdrawal's five values in public fields. The only constructor sets all of them,
 * and there is no empty constructor.
 */
package com.zennetra.youwo.bean;

public class WithdrawCashBean {

	public WithdrawCashBean(long useruid, int withdrawCashNum,
			int currencyType, String applyAccountNum, int accountType) {
		super();
		Useruid = useruid;
		this.withdrawCashNum = withdrawCashNum;
		this.currencyType = currencyType;
		this.applyAccountNum = applyAccountNum;
		this.accountType = accountType;
	}
	public long Useruid;
	public int withdrawCashNum;	
	public int currencyType;
	public String applyAccountNum;
	public int accountType;
	
}
