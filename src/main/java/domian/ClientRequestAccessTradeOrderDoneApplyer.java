package domian;

import procotol.BaseData;

/**
 * Request: the picked applicant reports the order done. Answered by TradeResponseAccessClientOrderDoneApplyer.
 */
public class ClientRequestAccessTradeOrderDoneApplyer extends BaseData {
	public static int CMD_ID = 1051;
	public long orderid;

	public ClientRequestAccessTradeOrderDoneApplyer() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientRequestAccessTradeOrderDoneApplyer getPck(long orderid) {
		ClientRequestAccessTradeOrderDoneApplyer pck = new ClientRequestAccessTradeOrderDoneApplyer();
		pck.orderid = orderid;
		return pck;
	}
}
