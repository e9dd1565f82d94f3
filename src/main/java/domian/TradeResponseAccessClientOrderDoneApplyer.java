/*
 * Holds only a result code; the constructor stamps CMD_ID 1052, one above the request's 1051.
 */
package domian;

import procotol.BaseData;

/**
 * Answer to ClientRequestAccessTradeOrderDoneApplyer; result 0 means done.
 */
public class TradeResponseAccessClientOrderDoneApplyer extends BaseData {
	public static int CMD_ID = 1052;
	public int result;

	public TradeResponseAccessClientOrderDoneApplyer() {
		super();
		CmdID = CMD_ID;
	}
}
