package domian;

import procotol.BaseData;

/**
 * Answer to ClientAddFriendReq; result 0 means done.
 */
public class ClientAddFriendResp extends BaseData {
	public static int CMD_ID = 1002;
	public int result;

	public ClientAddFriendResp() {
		super();
		CmdID = CMD_ID;
	}
}
