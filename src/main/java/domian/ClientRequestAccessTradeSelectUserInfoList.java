/*
 * Lists the uids to look up with uidCount giving how many; the constructor stamps CMD_ID 1013, and
 * the answer comes back under 1014.
 */
package domian;

import procotol.BaseData;

/**
 * Request: levels of the users with these uids. Answered by TradeResponseAccessClientSelectUserInfoList.
 */
public class ClientRequestAccessTradeSelectUserInfoList extends BaseData {
	public static int CMD_ID = 1013;
	public int uidCount;
	public long[] uids;

	public ClientRequestAccessTradeSelectUserInfoList() {
		super();
		CmdID = CMD_ID;
	}

	/**
	 * uidCount is stored as given, so the caller keeps it equal to uids.length.
	 */
	public static ClientRequestAccessTradeSelectUserInfoList getPck(int uidCount, long[] uids) {
		ClientRequestAccessTradeSelectUserInfoList pck = new ClientRequestAccessTradeSelectUserInfoList();
		pck.uidCount = uidCount;
		pck.uids = uids;
		return pck;
	}
}
