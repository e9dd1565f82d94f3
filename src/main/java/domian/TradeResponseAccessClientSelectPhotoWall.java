/*
 * Holds only the picture ids, with no result code; the constructor stamps CMD_ID 1020.
 */
package domian;

import procotol.BaseData;

/**
 * Answer to ClientRequestAccessTradeSelectPhotoWall.
 */
public class TradeResponseAccessClientSelectPhotoWall extends BaseData {
	public static int CMD_ID = 1020;
	public long[] photoWall;

	public TradeResponseAccessClientSelectPhotoWall() {
		super();
		CmdID = CMD_ID;
	}
}
