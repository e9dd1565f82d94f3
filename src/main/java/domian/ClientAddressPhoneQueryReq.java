package domian;

import procotol.BaseData;

/**
 * Request: finds the users with these phone numbers (or uids). Answered by ClientAddressPhoneQueryResp.
 */
public class ClientAddressPhoneQueryReq extends BaseData {
	public static int CMD_ID = 1007;
	public int phoneCount;
	public long[] phones;

	public ClientAddressPhoneQueryReq() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientAddressPhoneQueryReq getPck(int phoneCount, long[] phones) {
		ClientAddressPhoneQueryReq pck = new ClientAddressPhoneQueryReq();
		pck.phoneCount = phoneCount;
		pck.phones = phones;
		return pck;
	}
}
