/*
 * Asks to drop the friendship between uid and friendUid. The constructor sets CMD_ID.
 */
package domian;

import procotol.BaseData;

/**
 * Request: removes a friendship. Answered by ClientDeleteFriendResp.
 */
public class ClientDeleteFriendReq extends BaseData {
	public static int CMD_ID = 1003;
	public long uid;
	public long friendUid;

	public ClientDeleteFriendReq() {
		super();
		CmdID = CMD_ID;
	}

	/**
	 * The order is owner first, then friend, as in ClientAddFriendReq.
	 */
	public static ClientDeleteFriendReq getPck(long uid, long friendUid) {
		ClientDeleteFriendReq pck = new ClientDeleteFriendReq();
		pck.uid = uid;
		pck.friendUid = friendUid;
		return pck;
	}
}
