/*
 * Holds only the id of the order to close; getPck builds it in one call, and the constructor
 * stamps CMD_ID 1057 so the receiver can tell this message apart.
 */
package domian;

import procotol.BaseData;

/**
 * Request: the creator closes an order. Answered by TradeRsponseAccessClientOrderClosedown.
 */
public class ClientRequestAccessTradeOrderClosedown extends BaseData {
	public static int CMD_ID = 1057;
	public long orderid;

	public ClientRequestAccessTradeOrderClosedown() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientRequestAccessTradeOrderClosedown getPck(long orderid) {
		ClientRequestAccessTradeOrderClosedown pck = new ClientRequestAccessTradeOrderClosedown();
		pck.orderid = orderid;
		return pck;
	}
}
