package domian;

import procotol.BaseData;

/**
 * Request: the picture ids on this user's photo wall. Answered by TradeResponseAccessClientSelectPhotoWall.
 */
public class ClientRequestAccessTradeSelectPhotoWall extends BaseData {
	public static int CMD_ID = 1019;
	public long uid;

	public ClientRequestAccessTradeSelectPhotoWall() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientRequestAccessTradeSelectPhotoWall getPck(long uid) {
		ClientRequestAccessTradeSelectPhotoWall pck = new ClientRequestAccessTradeSelectPhotoWall();
		pck.uid = uid;
		return pck;
	}
}
