/*
 * Pairs an order id with the uid of the applicant chosen for it; getPck sets both, and the
 * constructor stamps CMD_ID 1047, one below the 1048 of its answer.
 */
package domian;

import procotol.BaseData;

/**
 * Request: the order's creator picks an applicant. Answered by TradeResponseAccessClientSelectApplyer.
 */
public class ClientRequestAccessTradeSelectApplyer extends BaseData {
	public static int CMD_ID = 1047;
	public long orderid;
	public long applyerUid;

	public ClientRequestAccessTradeSelectApplyer() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientRequestAccessTradeSelectApplyer getPck(long orderid, long applyerUid) {
		ClientRequestAccessTradeSelectApplyer pck = new ClientRequestAccessTradeSelectApplyer();
		pck.orderid = orderid;
		pck.applyerUid = applyerUid;
		return pck;
	}
}
