package domian;

import procotol.BaseData;

/**
 * Answer to ClientAddressPhoneQueryReq; result 0 means done.
 */
public class ClientAddressPhoneQueryResp extends BaseData {
	public static int CMD_ID = 1008;
	public int result;
	public AddressPhoneInfo[] addressPhoneInfo;

	public ClientAddressPhoneQueryResp() {
		super();
		CmdID = CMD_ID;
	}

	/** A registered user found by the query. */
	public static class AddressPhoneInfo extends BaseData {
		public long uid;
	}
}
