/*
 * Holds a result and a ChatRoomInfo array; the constructor stamps CMD_ID 1034, one above the
 * request's 1033.
 */
package domian;

import procotol.BaseData;

/**
 * Answer to ClientRequestAccessTradeGetChatRoomInfoList; result 0 means done.
 */
public class TradeResponseAccessClientGetChatRoomInfoList extends BaseData {
	public static int CMD_ID = 1034;
	public int result;
	public ChatRoomInfo[] chatRoomInfoList;

	public TradeResponseAccessClientGetChatRoomInfoList() {
		super();
		CmdID = CMD_ID;
	}
}
