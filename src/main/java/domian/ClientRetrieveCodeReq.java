package domian;

import procotol.BaseData;

/**
 * Request: sends a password retrieve code to this phone. Answered by ClientRetrieveCodeResp.
 */
public class ClientRetrieveCodeReq extends BaseData {
	public static int CMD_ID = 1025;
	public long phone;

	public ClientRetrieveCodeReq() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientRetrieveCodeReq getPck(long phone) {
		ClientRetrieveCodeReq pck = new ClientRetrieveCodeReq();
		pck.phone = phone;
		return pck;
	}
}
