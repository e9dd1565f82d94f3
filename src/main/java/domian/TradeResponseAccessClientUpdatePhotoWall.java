/*
 * Holds only a result code; the constructor stamps CMD_ID 1022, one above the request's 1021.
 */
package domian;

import procotol.BaseData;

/**
 * Answer to ClientRequestAccessTradeUpdatePhotoWall; result 0 means done.
 */
public class TradeResponseAccessClientUpdatePhotoWall extends BaseData {
	public static int CMD_ID = 1022;
	public int result;

	public TradeResponseAccessClientUpdatePhotoWall() {
		super();
		CmdID = CMD_ID;
	}
}
