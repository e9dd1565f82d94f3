package domian;

import procotol.BaseData;

/**
 * Answer to ClientRequestAccessTradeApplyOrder; result 0 means done.
 */
public class TradeResponseAccessClientApplyOrder extends BaseData {
	public static int CMD_ID = 1046;
	public int result;

	public TradeResponseAccessClientApplyOrder() {
		super();
		CmdID = CMD_ID;
	}
}
