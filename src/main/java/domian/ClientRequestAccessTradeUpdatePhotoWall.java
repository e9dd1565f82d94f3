/*
 * Holds the new photo wall as picture ids with photoCount giving how many; the constructor stamps
 * CMD_ID 1021, one below the answer's 1022.
 */
package domian;

import procotol.BaseData;

/**
 * Request: replaces the sender's photo wall. Answered by TradeResponseAccessClientUpdatePhotoWall.
 */
public class ClientRequestAccessTradeUpdatePhotoWall extends BaseData {
	public static int CMD_ID = 1021;
	public int photoCount;
	public long[] photoWall;

	public ClientRequestAccessTradeUpdatePhotoWall() {
		super();
		CmdID = CMD_ID;
	}

	/**
	 * photoWall is stored by reference, so edits to the array before sending show in the packet.
	 */
	public static ClientRequestAccessTradeUpdatePhotoWall getPck(int photoCount, long[] photoWall) {
		ClientRequestAccessTradeUpdatePhotoWall pck = new ClientRequestAccessTradeUpdatePhotoWall();
		pck.photoCount = photoCount;
		pck.photoWall = photoWall;
		return pck;
	}
}
