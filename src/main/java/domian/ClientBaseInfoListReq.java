package domian;

import procotol.BaseData;

/**
 * Request: base info of the users with these uids. Answered by ClientBaseInfoListResp.
 */
public class ClientBaseInfoListReq extends BaseData {
	public static int CMD_ID = 1005;
	public int uidCount;
	public long[] uids;

	public ClientBaseInfoListReq() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientBaseInfoListReq getPck(int uidCount, long[] uids) {
		ClientBaseInfoListReq pck = new ClientBaseInfoListReq();
		pck.uidCount = uidCount;
		pck.uids = uids;
		return pck;
	}
}
