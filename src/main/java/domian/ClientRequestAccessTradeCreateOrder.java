/*
 * Gathers every part of a new order: type, place text, reward kind and amount, wanted receiver
 * gender, position, details text, picture ids and audio clips. Each variable part comes as a count
 * or length beside its array, and getPck takes all thirteen values in declaration order and stores
 * them unchanged.
 */
package domian;

import procotol.BaseData;

/**
 * Request: publishes an order (a request for help) by the sender. Answered by TradeResponseAccessClientCreateOrder.
 */
public class ClientRequestAccessTradeCreateOrder extends BaseData {
	public static int CMD_ID = 1037;
	public int type;
	public int posInfoLen;
	public byte[] posInfo;
	public int moneyType;
	public int moneyNum;
	public int receiverGender;
	/**
	 * Degrees times 1e6, so a longitude of 116.4 degrees is sent as 116400000.
	 */
	public GISInfo gISInfo;
	public int particularsLen;
	public byte[] particulars;
	/**
	 * pictureNum and audioNum give the sizes of the arrays after them and are not derived from
	 * those arrays.
	 */
	public int pictureNum;
	public long[] pictureidList;
	public int audioNum;
	public AudioInfo[] audioInfo;

	public ClientRequestAccessTradeCreateOrder() {
		super();
		CmdID = CMD_ID;
	}

	/**
	 * Arrays and gISInfo are stored by reference, so changing them before sending changes the
	 * packet.
	 */
	public static ClientRequestAccessTradeCreateOrder getPck(int type, int posInfoLen, byte[] posInfo, int moneyType, int moneyNum, int receiverGender, GISInfo gISInfo, int particularsLen, byte[] particulars, int pictureNum, long[] pictureidList, int audioNum, AudioInfo[] audioInfo) {
		ClientRequestAccessTradeCreateOrder pck = new ClientRequestAccessTradeCreateOrder();
		pck.type = type;
		pck.posInfoLen = posInfoLen;
		pck.posInfo = posInfo;
		pck.moneyType = moneyType;
		pck.moneyNum = moneyNum;
		pck.receiverGender = receiverGender;
		pck.gISInfo = gISInfo;
		pck.particularsLen = particularsLen;
		pck.particulars = particulars;
		pck.pictureNum = pictureNum;
		pck.pictureidList = pictureidList;
		pck.audioNum = audioNum;
		pck.audioInfo = audioInfo;
		return pck;
	}
}
