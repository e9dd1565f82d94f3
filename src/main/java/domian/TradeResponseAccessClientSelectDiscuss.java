/*
 * Has no fields of its own; the constructor only stamps CMD_ID 1070.
 */
package domian;

import procotol.BaseData;

/**
 * Answer to ClientRequestAccessTradeSelectDiscuss.
 */
public class TradeResponseAccessClientSelectDiscuss extends BaseData {
	public static int CMD_ID = 1070;

	public TradeResponseAccessClientSelectDiscuss() {
		super();
		CmdID = CMD_ID;
	}
}
