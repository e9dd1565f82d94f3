/*
 * Names the receiving friend by uid, the gift kind by goodsId and the amount by goodsNum; getPck
 * sets all three, and the constructor stamps CMD_ID 1071, one below the answer's 1072.
 */
package domian;

import procotol.BaseData;

/**
 * Request: the sender gives a friend gifts. Answered by TradeResponseAccessClientPresentGifts.
 */
public class ClientRequestAccessTradePresentGifts extends BaseData {
	public static int CMD_ID = 1071;
	public long friendUid;
	public int goodsId;
	public int goodsNum;

	public ClientRequestAccessTradePresentGifts() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientRequestAccessTradePresentGifts getPck(long friendUid, int goodsId, int goodsNum) {
		ClientRequestAccessTradePresentGifts pck = new ClientRequestAccessTradePresentGifts();
		pck.friendUid = friendUid;
		pck.goodsId = goodsId;
		pck.goodsNum = goodsNum;
		return pck;
	}
}
