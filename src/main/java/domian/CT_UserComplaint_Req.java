/*
 * Files a complaint from one user against another about orderid. Both sides carry a uid and a
 * phone number held as long.
 */
package domian;

import procotol.BaseData;

/**
 * Request: a complaint about an order, which puts it under dispute. Answered by TC_UserComplaint_Resp.
 */
public class CT_UserComplaint_Req extends BaseData {
	public static int CMD_ID = 1059;
	public long fromUid;
	public long fromPhone;
	public long toUid;
	public long toPhone;
	/**
	 * descLen is supplied by the caller and is not checked against desc.
	 */
	public int descLen;
	public byte[] desc;
	/**
	 * orderid is the last field and the last getPck argument, after desc.
	 */
	public long orderid;

	public CT_UserComplaint_Req() {
		super();
		CmdID = CMD_ID;
	}

	public static CT_UserComplaint_Req getPck(long fromUid, long fromPhone, long toUid, long toPhone, int descLen, byte[] desc, long orderid) {
		CT_UserComplaint_Req pck = new CT_UserComplaint_Req();
		pck.fromUid = fromUid;
		pck.fromPhone = fromPhone;
		pck.toUid = toUid;
		pck.toPhone = toPhone;
		pck.descLen = descLen;
		pck.desc = desc;
		pck.orderid = orderid;
		return pck;
	}
}
