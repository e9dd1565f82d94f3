package domian;

import procotol.BaseData;

/**
 * Answer to ClientDeleteFriendReq; result 0 means done.
 */
public class ClientDeleteFriendResp extends BaseData {
	public static int CMD_ID = 1004;
	public int result;

	public ClientDeleteFriendResp() {
		super();
		CmdID = CMD_ID;
	}
}
