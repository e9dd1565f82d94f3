/*
 * Holds one page id for the comments wanted; getPck sets it, and the constructor stamps CMD_ID
 * 1069, one below the answer's 1070.
 */
package domian;

import procotol.BaseData;

/**
 * Request: asks for a page of comments. Answered by TradeResponseAccessClientSelectDiscuss.
 */
public class ClientRequestAccessTradeSelectDiscuss extends BaseData {
	public static int CMD_ID = 1069;
	public long discussPagid;

	public ClientRequestAccessTradeSelectDiscuss() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientRequestAccessTradeSelectDiscuss getPck(long discussPagid) {
		ClientRequestAccessTradeSelectDiscuss pck = new ClientRequestAccessTradeSelectDiscuss();
		pck.discussPagid = discussPagid;
		return pck;
	}
}
