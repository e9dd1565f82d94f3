/*
 * Holds only the orderid whose details are wanted; getPck builds it in one call, and the
 * constructor stamps CMD_ID 1043, one below the 1044 of its answer.
 */
package domian;

import procotol.BaseData;

/**
 * Request: asks for an order's details. Answered by TradeResponseAccessClientSelectOrderDetailsInfo.
 */
public class ClientRequestAccessTradeSelectOrderDetailsInfo extends BaseData {
	public static int CMD_ID = 1043;
	public long orderid;

	public ClientRequestAccessTradeSelectOrderDetailsInfo() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientRequestAccessTradeSelectOrderDetailsInfo getPck(long orderid) {
		ClientRequestAccessTradeSelectOrderDetailsInfo pck = new ClientRequestAccessTradeSelectOrderDetailsInfo();
		pck.orderid = orderid;
		return pck;
	}
}
