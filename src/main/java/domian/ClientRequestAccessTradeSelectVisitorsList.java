package domian;

import procotol.BaseData;

/**
 * Request: who visited this user lately, latest first. Answered by TradeResponseAccessClientSelectVisitorsList.
 */
public class ClientRequestAccessTradeSelectVisitorsList extends BaseData {
	public static int CMD_ID = 1017;
	public long uid;

	public ClientRequestAccessTradeSelectVisitorsList() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientRequestAccessTradeSelectVisitorsList getPck(long uid) {
		ClientRequestAccessTradeSelectVisitorsList pck = new ClientRequestAccessTradeSelectVisitorsList();
		pck.uid = uid;
		return pck;
	}
}
