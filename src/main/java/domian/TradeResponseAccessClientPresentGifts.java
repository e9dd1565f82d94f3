package domian;

import procotol.BaseData;

/**
 * Answer to ClientRequestAccessTradePresentGifts; result 0 means done.
 */
public class TradeResponseAccessClientPresentGifts extends BaseData {
	public static int CMD_ID = 1072;
	public int result;

	public TradeResponseAccessClientPresentGifts() {
		super();
		CmdID = CMD_ID;
	}
}
