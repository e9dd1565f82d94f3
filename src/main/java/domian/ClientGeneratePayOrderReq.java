/*
 * Opens a payment order for quantity units of an item at price. It carries the item's name, the
 * channel, the payment method and type, and the app version string.
 */
package domian;

import procotol.BaseData;

/**
 * Request: opens a payment order. Answered by ClientGeneratePayOrderResp.
 */
public class ClientGeneratePayOrderReq extends BaseData {
	public static int CMD_ID = 1079;
	public int price;
	public int quantity;
	public int itemType;
	/**
	 * Each byte array travels with an explicit length field: itemNameLen for itemName and
	 * appVersionLen for appVersion.
	 */
	public int itemNameLen;
	public byte[] itemName;
	public int channelId;
	public int payWay;
	public int paymentType;
	public int appVersionLen;
	public byte[] appVersion;

	public ClientGeneratePayOrderReq() {
		super();
		CmdID = CMD_ID;
	}

	/**
	 * Ten positional arguments, several of them int in a row; each length must follow its array's
	 * neighbour exactly as in this list.
	 */
	public static ClientGeneratePayOrderReq getPck(int price, int quantity, int itemType, int itemNameLen, byte[] itemName, int channelId, int payWay, int paymentType, int appVersionLen, byte[] appVersion) {
		ClientGeneratePayOrderReq pck = new ClientGeneratePayOrderReq();
		pck.price = price;
		pck.quantity = quantity;
		pck.itemType = itemType;
		pck.itemNameLen = itemNameLen;
		pck.itemName = itemName;
		pck.channelId = channelId;
		pck.payWay = payWay;
		pck.paymentType = paymentType;
		pck.appVersionLen = appVersionLen;
		pck.appVersion = appVersion;
		return pck;
	}
}
