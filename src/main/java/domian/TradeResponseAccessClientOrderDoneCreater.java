/*
 * Holds only a result code; the constructor stamps CMD_ID 1054, one above the request's 1053.
 */
package domian;

import procotol.BaseData;

/**
 * Answer to ClientRequestAccessTradeOrderDoneCreater; result 0 means done.
 */
public class TradeResponseAccessClientOrderDoneCreater extends BaseData {
	public static int CMD_ID = 1054;
	public int result;

	public TradeResponseAccessClientOrderDoneCreater() {
		super();
		CmdID = CMD_ID;
	}
}
