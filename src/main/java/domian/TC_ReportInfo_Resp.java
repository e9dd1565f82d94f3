package domian;

import procotol.BaseData;

/**
 * Answer to CT_ReportInfo_Req; result 0 means done.
 */
public class TC_ReportInfo_Resp extends BaseData {
	public static int CMD_ID = 1062;
	public int result;

	public TC_ReportInfo_Resp() {
		super();
		CmdID = CMD_ID;
	}
}
