package domian;

import procotol.BaseData;

/**
 * Request: checks the retrieve code sent to this phone. Answered by ClientValidateRetrieveCodeResp.
 */
public class ClientValidateRetrieveCodeReq extends BaseData {
	public static int CMD_ID = 1027;
	public long phone;
	public int code;

	public ClientValidateRetrieveCodeReq() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientValidateRetrieveCodeReq getPck(long phone, int code) {
		ClientValidateRetrieveCodeReq pck = new ClientValidateRetrieveCodeReq();
		pck.phone = phone;
		pck.code = code;
		return pck;
	}
}
