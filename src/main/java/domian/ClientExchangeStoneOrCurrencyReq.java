/*
 * Spends youwoCoinQuantity youwo coins on quantity units of the item chosen by itemType. Both
 * amounts are sent as given, so the client computes the price.
 */
package domian;

import procotol.BaseData;

/**
 * Request: buys touch stones or game currency (Macro.ITEM_TYPE_*) with youwo coins. Answered by ClientExchangeStoneOrCurrencyResp.
 */
public class ClientExchangeStoneOrCurrencyReq extends BaseData {
	public static int CMD_ID = 1073;
	public long uid;
	/**
	 * Sent as a single byte, so item type codes must fit in a byte.
	 */
	public byte itemType;
	public int quantity;
	public int youwoCoinQuantity;

	public ClientExchangeStoneOrCurrencyReq() {
		super();
		CmdID = CMD_ID;
	}

	public static ClientExchangeStoneOrCurrencyReq getPck(long uid, byte itemType, int quantity, int youwoCoinQuantity) {
		ClientExchangeStoneOrCurrencyReq pck = new ClientExchangeStoneOrCurrencyReq();
		pck.uid = uid;
		pck.itemType = itemType;
		pck.quantity = quantity;
		pck.youwoCoinQuantity = youwoCoinQuantity;
		return pck;
	}
}
