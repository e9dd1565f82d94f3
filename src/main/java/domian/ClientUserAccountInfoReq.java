package domian;

import procotol.BaseData;

/**
 * Request: account info of one user. Answered by ClientUserAccountInfoResp.
 */
public class ClientUserAccountInfoReq extends BaseData {
	public static int CMD_ID = 1009;
	public long uid;

	public ClientUserAccountInfoReq() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientUserAccountInfoReq getPck(long uid) {
		ClientUserAccountInfoReq pck = new ClientUserAccountInfoReq();
		pck.uid = uid;
		return pck;
	}
}
