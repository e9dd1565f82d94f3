/*
 * Carries a result, a count and the comments themselves; the constructor stamps CMD_ID 1066.
 */
package domian;

import procotol.BaseData;

/**
 * Answer to CT_QueryDiscussDetail_Req; result 0 means done.
 */
public class TC_QueryDiscussDetail_Resp extends BaseData {
	public static int CMD_ID = 1066;
	public int result;
	public int infoCount;
	public DiscussDetailInfo[] discussDetailInfos;

	public TC_QueryDiscussDetail_Resp() {
		super();
		CmdID = CMD_ID;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes by the caller affect this object.
	 */
	public DiscussDetailInfo[] get_discussDetailInfos() {
		return discussDetailInfos;
	}
}
