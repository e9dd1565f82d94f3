package domian;

import procotol.BaseData;

/**
 * Request: tells the server where the sender is; it is not answered.
 */
public class ClientNotifyTradeUserGisInfo extends BaseData {
	public static int CMD_ID = 1083;
	public GISInfo gisInfo;

	public ClientNotifyTradeUserGisInfo() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientNotifyTradeUserGisInfo getPck(GISInfo gisInfo) {
		ClientNotifyTradeUserGisInfo pck = new ClientNotifyTradeUserGisInfo();
		pck.gisInfo = gisInfo;
		return pck;
	}
}
