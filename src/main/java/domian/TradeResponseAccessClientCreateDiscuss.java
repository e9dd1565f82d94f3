/*
 * Has no fields of its own; the constructor only stamps CMD_ID 1068.
 */
package domian;

import procotol.BaseData;

/**
 * Answer to ClientRequestAccessTradeCreateDiscuss.
 */
public class TradeResponseAccessClientCreateDiscuss extends BaseData {
	public static int CMD_ID = 1068;

	public TradeResponseAccessClientCreateDiscuss() {
		super();
		CmdID = CMD_ID;
	}
}
