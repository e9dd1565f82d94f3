package domian;

import procotol.BaseData;

/**
 * Request: pays a mall order with touch stones (sjs) and youwo coins (ub). Answered by ClientMakeDealResponse.
 */
public class ClientMakeDealRequest extends BaseData {
	public static int CMD_ID = 1077;
	public long uid;
	public int sjs;
	public int ub;
	public int flag;
	public int orderIdLen;
	public byte[] orderId;

	public ClientMakeDealRequest() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientMakeDealRequest getPck(long uid, int sjs, int ub, int flag, int orderIdLen, byte[] orderId) {
		ClientMakeDealRequest pck = new ClientMakeDealRequest();
		pck.uid = uid;
		pck.sjs = sjs;
		pck.ub = ub;
		pck.flag = flag;
		pck.orderIdLen = orderIdLen;
		pck.orderId = orderId;
		return pck;
	}
}
