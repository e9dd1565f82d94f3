package domian;

import procotol.BaseData;

/**
 * Answer to ClientWithdrawHonestyGoldReq; result 0 means done.
 */
public class ClientWithdrawHonestyGoldResp extends BaseData {
	public static int CMD_ID = 1076;
	public int result;

	public ClientWithdrawHonestyGoldResp() {
		super();
		CmdID = CMD_ID;
	}
}
