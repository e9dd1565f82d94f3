package domian;

import procotol.BaseData;

/**
 * Answer to ClientMakeDealRequest; result 0 means done.
 */
public class ClientMakeDealResponse extends BaseData {
	public static int CMD_ID = 1078;
	public int result;

	public ClientMakeDealResponse() {
		super();
		CmdID = CMD_ID;
	}
}
