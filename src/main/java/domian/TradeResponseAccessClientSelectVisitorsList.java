/*
 * Holds a result and the visitors as a long array; the constructor stamps CMD_ID 1018, one above
 * the request's 1017.
 */
package domian;

import procotol.BaseData;

/**
 * Answer to ClientRequestAccessTradeSelectVisitorsList; result 0 means done.
 */
public class TradeResponseAccessClientSelectVisitorsList extends BaseData {
	public static int CMD_ID = 1018;
	public int result;
	public long[] visitors;

	public TradeResponseAccessClientSelectVisitorsList() {
		super();
		CmdID = CMD_ID;
	}
}
