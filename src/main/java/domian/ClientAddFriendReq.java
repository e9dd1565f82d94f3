package domian;

import procotol.BaseData;

/**
 * Request: records a friendship (a copy of the chat contact). Answered by ClientAddFriendResp.
 */
public class ClientAddFriendReq extends BaseData {
	public static int CMD_ID = 1001;
	public long uid;
	public long friendUid;

	public ClientAddFriendReq() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientAddFriendReq getPck(long uid, long friendUid) {
		ClientAddFriendReq pck = new ClientAddFriendReq();
		pck.uid = uid;
		pck.friendUid = friendUid;
		return pck;
	}
}
