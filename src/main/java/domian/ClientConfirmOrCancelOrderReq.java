package domian;

import procotol.BaseData;

/**
 * Request: the picked applicant confirms (Macro.CONFIRM_CANCEL_ORDER_CONFIRM) or turns down the order. Answered by ClientConfirmOrCancelOrderResp.
 */
public class ClientConfirmOrCancelOrderReq extends BaseData {
	public static int CMD_ID = 1049;
	public long orderid;
	public byte confirmOrCancel;

	public ClientConfirmOrCancelOrderReq() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientConfirmOrCancelOrderReq getPck(long orderid, byte confirmOrCancel) {
		ClientConfirmOrCancelOrderReq pck = new ClientConfirmOrCancelOrderReq();
		pck.orderid = orderid;
		pck.confirmOrCancel = confirmOrCancel;
		return pck;
	}
}
