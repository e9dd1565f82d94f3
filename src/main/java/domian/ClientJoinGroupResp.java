package domian;

import procotol.BaseData;

/**
 * Answer to ClientJoinGroupReq; result 0 means done.
 */
public class ClientJoinGroupResp extends BaseData {
	public static int CMD_ID = 1032;
	public int result;

	public ClientJoinGroupResp() {
		super();
		CmdID = CMD_ID;
	}
}
