/*
 * Holds a result and an ApplyerUserInfo array; the constructor stamps CMD_ID 1016, one above the
 * request's 1015.
 */
package domian;

import procotol.BaseData;

/**
 * Answer to ClientRequestAccessTradeSelectApplyerUserInfoList; result 0 means done.
 */
public class TradeResponseAccessClientSelectApplyerUserInfoList extends BaseData {
	public static int CMD_ID = 1016;
	public int result;
	public ApplyerUserInfo[] applyerUserInfoList;

	public TradeResponseAccessClientSelectApplyerUserInfoList() {
		super();
		CmdID = CMD_ID;
	}
}
