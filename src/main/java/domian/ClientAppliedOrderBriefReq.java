package domian;

import procotol.BaseData;

/**
 * Request: the orders this user applied for, newest first, older than orderid (0: from the newest); applyFlag bit 1 takes pending applications, bit 2 the selected ones. Answered by ClientAppliedOrderBriefResp.
 */
public class ClientAppliedOrderBriefReq extends BaseData {
	public static int CMD_ID = 1041;
	public long uid;
	public long orderid;
	public int count;
	public byte applyFlag;

	public ClientAppliedOrderBriefReq() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientAppliedOrderBriefReq getPck(long uid, long orderid, int count, byte applyFlag) {
		ClientAppliedOrderBriefReq pck = new ClientAppliedOrderBriefReq();
		pck.uid = uid;
		pck.orderid = orderid;
		pck.count = count;
		pck.applyFlag = applyFlag;
		return pck;
	}
}
