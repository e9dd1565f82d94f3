package domian;

import procotol.BaseData;

/**
 * Answer to ClientRequestAccessTradeOrderClosedown; result 0 means done.
 */
public class TradeRsponseAccessClientOrderClosedown extends BaseData {
	public static int CMD_ID = 1058;
	public int result;

	public TradeRsponseAccessClientOrderClosedown() {
		super();
		CmdID = CMD_ID;
	}
}
