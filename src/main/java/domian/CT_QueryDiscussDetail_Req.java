package domian;

import procotol.BaseData;

/**
 * Request: an order's comments, oldest first, after curDiscussId (0: from the first). Answered by TC_QueryDiscussDetail_Resp.
 */
public class CT_QueryDiscussDetail_Req extends BaseData {
	public static int CMD_ID = 1065;
	public long orderid;
	public long curDiscussId;
	public int expectedCount;

	public CT_QueryDiscussDetail_Req() {
		super();
		CmdID = CMD_ID;
	}

	public static CT_QueryDiscussDetail_Req getPck(long orderid, long curDiscussId, int expectedCount) {
		CT_QueryDiscussDetail_Req pck = new CT_QueryDiscussDetail_Req();
		pck.orderid = orderid;
		pck.curDiscussId = curDiscussId;
		pck.expectedCount = expectedCount;
		return pck;
	}
}
