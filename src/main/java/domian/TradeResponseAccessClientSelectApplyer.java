/*
 * Holds only a result code; the constructor stamps CMD_ID 1048, one above the request's 1047.
 */
package domian;

import procotol.BaseData;

/**
 * Answer to ClientRequestAccessTradeSelectApplyer; result 0 means done.
 */
public class TradeResponseAccessClientSelectApplyer extends BaseData {
	public static int CMD_ID = 1048;
	public int result;

	public TradeResponseAccessClientSelectApplyer() {
		super();
		CmdID = CMD_ID;
	}
}
