/*
 * Carries a result and an array of full user records; the constructor stamps CMD_ID 1012.
 */
package domian;

import procotol.BaseData;

/**
 * Answer to CT_GlobalUserInfoList_Req; result 0 means done.
 */
public class TC_GlobalUserInfoList_Resp extends BaseData {
	public static int CMD_ID = 1012;
	public int result;
	public GlobalUserInfo[] globalUserInfos;

	public TC_GlobalUserInfoList_Resp() {
		super();
		CmdID = CMD_ID;
	}
}
