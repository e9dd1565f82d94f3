/*
 * Carries the text of a comment on order orderid as bytes with a stated length; the constructor
 * stamps CMD_ID 1067, one below the 1068 of its answer.
 */
package domian;

import procotol.BaseData;

/**
 * Request: a comment on an order by the sender. Answered by TradeResponseAccessClientCreateDiscuss.
 */
public class ClientRequestAccessTradeCreateDiscuss extends BaseData {
	public static int CMD_ID = 1067;
	public long orderid;
	public int discussLen;
	public byte[] discuss;

	public ClientRequestAccessTradeCreateDiscuss() {
		super();
		CmdID = CMD_ID;
	}

	/**
	 * discussLen is stored as passed rather than read from discuss, so both arguments must agree.
	 */
	public static ClientRequestAccessTradeCreateDiscuss getPck(long orderid, int discussLen, byte[] discuss) {
		ClientRequestAccessTradeCreateDiscuss pck = new ClientRequestAccessTradeCreateDiscuss();
		pck.orderid = orderid;
		pck.discussLen = discussLen;
		pck.discuss = discuss;
		return pck;
	}
}
