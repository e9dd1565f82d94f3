package domian;

import procotol.BaseData;

/**
 * Request: info of these applicants, as seen by the sender. Answered by TradeResponseAccessClientSelectApplyerUserInfoList.
 */
public class ClientRequestAccessTradeSelectApplyerUserInfoList extends BaseData {
	public static int CMD_ID = 1015;
	public int uidCount;
	public long[] uids;

	public ClientRequestAccessTradeSelectApplyerUserInfoList() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientRequestAccessTradeSelectApplyerUserInfoList getPck(int uidCount, long[] uids) {
		ClientRequestAccessTradeSelectApplyerUserInfoList pck = new ClientRequestAccessTradeSelectApplyerUserInfoList();
		pck.uidCount = uidCount;
		pck.uids = uids;
		return pck;
	}
}
