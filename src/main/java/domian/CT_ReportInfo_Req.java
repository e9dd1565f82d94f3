/*
 * Reports user objectUid on behalf of reporterUid, tied to the order objectOrderId, with a
 * free-text description. The constructor sets the command id.
 */
package domian;

import procotol.BaseData;

/**
 * Request: reports a user. Answered by TC_ReportInfo_Resp.
 */
public class CT_ReportInfo_Req extends BaseData {
	public static int CMD_ID = 1061;
	public long reporterUid;
	public long objectUid;
	public long objectOrderId;
	/**
	 * reportDescLen goes out as given; getPck does not derive it from reportDesc, so the caller
	 * must pass its length.
	 */
	public int reportDescLen;
	public byte[] reportDesc;

	public CT_ReportInfo_Req() {
		super();
		CmdID = CMD_ID;
	}

	public static CT_ReportInfo_Req getPck(long reporterUid, long objectUid, long objectOrderId, int reportDescLen, byte[] reportDesc) {
		CT_ReportInfo_Req pck = new CT_ReportInfo_Req();
		pck.reporterUid = reporterUid;
		pck.objectUid = objectUid;
		pck.objectOrderId = objectOrderId;
		pck.reportDescLen = reportDescLen;
		pck.reportDesc = reportDesc;
		return pck;
	}
}
