/*
 * Pairs an order id with the creator's rating for it in argue; getPck sets both, and the
 * constructor stamps CMD_ID 1055, one below the answer's 1056.
 */
package domian;

import procotol.BaseData;

/**
 * Request: the creator rates a done order. Answered by TradeResponseAccessClientUpdateArgue.
 */
public class ClientRequestAccessTradeUpdateArgue extends BaseData {
	public static int CMD_ID = 1055;
	public long orderid;
	public int argue;

	public ClientRequestAccessTradeUpdateArgue() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientRequestAccessTradeUpdateArgue getPck(long orderid, int argue) {
		ClientRequestAccessTradeUpdateArgue pck = new ClientRequestAccessTradeUpdateArgue();
		pck.orderid = orderid;
		pck.argue = argue;
		return pck;
	}
}
