package domian;

import procotol.BaseData;

/**
 * Request: full info of the users with these uids. Answered by TC_GlobalUserInfoList_Resp.
 */
public class CT_GlobalUserInfoList_Req extends BaseData {
	public static int CMD_ID = 1011;
	public int uidCount;
	public long[] uids;

	public CT_GlobalUserInfoList_Req() {
		super();
		CmdID = CMD_ID;
	}

	public static CT_GlobalUserInfoList_Req getPck(int uidCount, long[] uids) {
		CT_GlobalUserInfoList_Req pck = new CT_GlobalUserInfoList_Req();
		pck.uidCount = uidCount;
		pck.uids = uids;
		return pck;
	}
}
