package domian;

import procotol.BaseData;

/**
 * Answer to ClientModifyPasswordReq; result 0 means done.
 */
public class ClientModifyPasswordResp extends BaseData {
	public static int CMD_ID = 1030;
	public int result;

	public ClientModifyPasswordResp() {
		super();
		CmdID = CMD_ID;
	}
}
