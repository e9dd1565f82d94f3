/*
 * Holds a result and the orderid of the created order; the constructor stamps CMD_ID 1038.
 */
package domian;

import procotol.BaseData;

/**
 * Answer to ClientRequestAccessTradeCreateOrder; result 0 means done.
 */
public class TradeResponseAccessClientCreateOrder extends BaseData {
	public static int CMD_ID = 1038;
	public int result;
	public long orderid;

	public TradeResponseAccessClientCreateOrder() {
		super();
		CmdID = CMD_ID;
	}
}
