package domian;

import procotol.BaseData;

/**
 * Answer to CT_UserComplaint_Req; result 0 means done.
 */
public class TC_UserComplaint_Resp extends BaseData {
	public static int CMD_ID = 1060;
	public int result;

	public TC_UserComplaint_Resp() {
		super();
		CmdID = CMD_ID;
	}
}
