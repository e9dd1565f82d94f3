/*
 * Carries a withdrawal of withdrawNum by user uid in currencyType to an outside account given as
 * bytes with a length and an accountType; getPck sets all six fields, and the constructor stamps
 * CMD_ID 1075.
 */
package domian;

import procotol.BaseData;

/**
 * Request: withdraws honesty gold to an outside account. Answered by ClientWithdrawHonestyGoldResp.
 */
public class ClientWithdrawHonestyGoldReq extends BaseData {
	public static int CMD_ID = 1075;
	public long uid;
	public int withdrawNum;
	public int currencyType;
	/**
	 * A short, unlike the int lengths elsewhere in these messages, so it can hold at most 32767.
	 */
	public short accountLen;
	public byte[] account;
	public int accountType;

	public ClientWithdrawHonestyGoldReq() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientWithdrawHonestyGoldReq getPck(long uid, int withdrawNum, int currencyType, short accountLen, byte[] account, int accountType) {
		ClientWithdrawHonestyGoldReq pck = new ClientWithdrawHonestyGoldReq();
		pck.uid = uid;
		pck.withdrawNum = withdrawNum;
		pck.currencyType = currencyType;
		pck.accountLen = accountLen;
		pck.account = account;
		pck.accountType = accountType;
		return pck;
	}
}
