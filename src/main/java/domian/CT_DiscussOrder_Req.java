/*
 * Carries one comment on an order from discussUid to discussToUid. The constructor stamps CMD_ID
 * into CmdID, so a packet from getPck is ready to send.
 */
package domian;

import procotol.BaseData;

/**
 * Request: a comment on an order. Answered by TC_DiscussOrder_Resp.
 */
public class CT_DiscussOrder_Req extends BaseData {
	public static int CMD_ID = 1063;
	public long discussUid;
	public long discussToUid;
	public long orderid;
	/**
	 * discussLen is a separate argument and is not checked against discuss.length, so the caller
	 * keeps the two equal.
	 */
	public int discussLen;
	public byte[] discuss;

	public CT_DiscussOrder_Req() {
		super();
		CmdID = CMD_ID;
	}

	public static CT_DiscussOrder_Req getPck(long discussUid, long discussToUid, long orderid, int discussLen, byte[] discuss) {
		CT_DiscussOrder_Req pck = new CT_DiscussOrder_Req();
		pck.discussUid = discussUid;
		pck.discussToUid = discussToUid;
		pck.orderid = orderid;
		pck.discussLen = discussLen;
		pck.discuss = discuss;
		return pck;
	}
}
