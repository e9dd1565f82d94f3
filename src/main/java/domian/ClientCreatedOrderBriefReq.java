package domian;

import procotol.BaseData;

/**
 * Request: the orders this user created, newest first, older than orderid (0: from the newest). Answered by ClientCreatedOrderBriefResp.
 */
public class ClientCreatedOrderBriefReq extends BaseData {
	public static int CMD_ID = 1039;
	public long uid;
	public long orderid;
	public int count;

	public ClientCreatedOrderBriefReq() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientCreatedOrderBriefReq getPck(long uid, long orderid, int count) {
		ClientCreatedOrderBriefReq pck = new ClientCreatedOrderBriefReq();
		pck.uid = uid;
		pck.orderid = orderid;
		pck.count = count;
		return pck;
	}
}
