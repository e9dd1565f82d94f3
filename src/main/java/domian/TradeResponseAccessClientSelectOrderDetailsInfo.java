package domian;

import procotol.BaseData;

/**
 * Answer to ClientRequestAccessTradeSelectOrderDetailsInfo.
 */
public class TradeResponseAccessClientSelectOrderDetailsInfo extends BaseData {
	public static int CMD_ID = 1044;

	public TradeResponseAccessClientSelectOrderDetailsInfo() {
		super();
		CmdID = CMD_ID;
	}
}
