package domian;

import procotol.BaseData;

/**
 * Answer to ClientGeneratePayOrderReq; result 0 means done.
 */
public class ClientGeneratePayOrderResp extends BaseData {
	public static int CMD_ID = 1080;
	public int result;
	public long payOrderId;

	public ClientGeneratePayOrderResp() {
		super();
		CmdID = CMD_ID;
	}
}
