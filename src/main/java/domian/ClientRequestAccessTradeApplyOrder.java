package domian;

import procotol.BaseData;

/**
 * Request: the sender applies for an order (type 1) or withdraws the application (type 0). Answered by TradeResponseAccessClientApplyOrder.
 */
public class ClientRequestAccessTradeApplyOrder extends BaseData {
	public static int CMD_ID = 1045;
	public long orderid;
	public byte type;

	public ClientRequestAccessTradeApplyOrder() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientRequestAccessTradeApplyOrder getPck(long orderid, byte type) {
		ClientRequestAccessTradeApplyOrder pck = new ClientRequestAccessTradeApplyOrder();
		pck.orderid = orderid;
		pck.type = type;
		return pck;
	}
}
