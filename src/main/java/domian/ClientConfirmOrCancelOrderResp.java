package domian;

import procotol.BaseData;

/**
 * Answer to ClientConfirmOrCancelOrderReq; result 0 means done.
 */
public class ClientConfirmOrCancelOrderResp extends BaseData {
	public static int CMD_ID = 1050;
	public int result;

	public ClientConfirmOrCancelOrderResp() {
		super();
		CmdID = CMD_ID;
	}
}
