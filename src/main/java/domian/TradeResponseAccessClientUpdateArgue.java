package domian;

import procotol.BaseData;

/**
 * Answer to ClientRequestAccessTradeUpdateArgue; result 0 means done.
 */
public class TradeResponseAccessClientUpdateArgue extends BaseData {
	public static int CMD_ID = 1056;
	public int result;

	public TradeResponseAccessClientUpdateArgue() {
		super();
		CmdID = CMD_ID;
	}
}
