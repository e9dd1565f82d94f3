/*
 * Holds only a result code; the constructor stamps CMD_ID 1024, one above the request's 1023.
 */
package domian;

import procotol.BaseData;

/**
 * Answer to ClientRequestAccessTradeCompileUserInfo; result 0 means done.
 */
public class TradeResponseAccessClientCompileUserInfo extends BaseData {
	public static int CMD_ID = 1024;
	public int result;

	public TradeResponseAccessClientCompileUserInfo() {
		super();
		CmdID = CMD_ID;
	}
}
