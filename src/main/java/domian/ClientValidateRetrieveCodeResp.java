package domian;

import procotol.BaseData;

/**
 * Answer to ClientValidateRetrieveCodeReq; result 0 means done.
 */
public class ClientValidateRetrieveCodeResp extends BaseData {
	public static int CMD_ID = 1028;
	public int result;

	public ClientValidateRetrieveCodeResp() {
		super();
		CmdID = CMD_ID;
	}
}
