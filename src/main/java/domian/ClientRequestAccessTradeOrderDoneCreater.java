package domian;

import procotol.BaseData;

/**
 * Request: the creator confirms the order done, which pays the reward to the picked applicant. Answered by TradeResponseAccessClientOrderDoneCreater.
 */
public class ClientRequestAccessTradeOrderDoneCreater extends BaseData {
	public static int CMD_ID = 1053;
	public long orderid;

	public ClientRequestAccessTradeOrderDoneCreater() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientRequestAccessTradeOrderDoneCreater getPck(long orderid) {
		ClientRequestAccessTradeOrderDoneCreater pck = new ClientRequestAccessTradeOrderDoneCreater();
		pck.orderid = orderid;
		return pck;
	}
}
