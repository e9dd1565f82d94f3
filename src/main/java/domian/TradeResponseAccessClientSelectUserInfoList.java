/*
 * Holds a result and a UserInfoSimp array; the constructor stamps CMD_ID 1014, one above the
 * request's 1013.
 */
package domian;

import procotol.BaseData;

/**
 * Answer to ClientRequestAccessTradeSelectUserInfoList; result 0 means done.
 */
public class TradeResponseAccessClientSelectUserInfoList extends BaseData {
	public static int CMD_ID = 1014;
	public int result;
	public UserInfoSimp[] userInfoList;

	public TradeResponseAccessClientSelectUserInfoList() {
		super();
		CmdID = CMD_ID;
	}
}
