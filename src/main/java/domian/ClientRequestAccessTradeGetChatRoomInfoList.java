/*
 * Asks for the chat room list on behalf of uid; getPck sets only that field, and the constructor
 * stamps CMD_ID 1033, one below the answer's 1034.
 */
package domian;

import procotol.BaseData;

/**
 * Request: the chat rooms (topics). Answered by TradeResponseAccessClientGetChatRoomInfoList.
 */
public class ClientRequestAccessTradeGetChatRoomInfoList extends BaseData {
	public static int CMD_ID = 1033;
	public long uid;

	public ClientRequestAccessTradeGetChatRoomInfoList() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientRequestAccessTradeGetChatRoomInfoList getPck(long uid) {
		ClientRequestAccessTradeGetChatRoomInfoList pck = new ClientRequestAccessTradeGetChatRoomInfoList();
		pck.uid = uid;
		return pck;
	}
}
