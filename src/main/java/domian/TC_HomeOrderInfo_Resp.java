package domian;

import procotol.BaseData;

/**
 * Answer to CT_HomeOrderInfo_Req; result 0 means done.
 */
public class TC_HomeOrderInfo_Resp extends BaseData {
	public static int CMD_ID = 1036;
	public int result;
	public HomeOrderInfo[] homeOrderInfos;

	public TC_HomeOrderInfo_Resp() {
		super();
		CmdID = CMD_ID;
	}
}
