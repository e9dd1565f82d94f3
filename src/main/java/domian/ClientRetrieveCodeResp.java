package domian;

import procotol.BaseData;

/**
 * Answer to ClientRetrieveCodeReq; result 0 means done.
 */
public class ClientRetrieveCodeResp extends BaseData {
	public static int CMD_ID = 1026;
	public int result;

	public ClientRetrieveCodeResp() {
		super();
		CmdID = CMD_ID;
	}
}
