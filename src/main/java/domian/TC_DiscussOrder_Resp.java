package domian;

import procotol.BaseData;

/**
 * Answer to CT_DiscussOrder_Req; result 0 means done.
 */
public class TC_DiscussOrder_Resp extends BaseData {
	public static int CMD_ID = 1064;
	public int result;

	public TC_DiscussOrder_Resp() {
		super();
		CmdID = CMD_ID;
	}
}
