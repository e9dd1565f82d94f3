/*
 * Records one exchange result for a user: an item type code, the quantity of that item held and
 * the coins spent. Instances are built only through the four-argument constructor and read back
 * via getters; the setters allow later changes.
 */
package com.zennetra.youwo.bean;

public class ExchangeResBean {
	
    private long uid; //用户id
    private byte itemType; //兑换物编号
    private int quantity; //拥有此兑换物数量
    private int youWoCoinQuantity; //花费的有窝币数
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public byte getItemType() {
		return itemType;
	}
	public void setItemType(byte itemType) {
		this.itemType = itemType;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public int getYouWoCoinQuantity() {
		return youWoCoinQuantity;
	}
	public void setYouWoCoinQuantity(int youWoCoinQuantity) {
		this.youWoCoinQuantity = youWoCoinQuantity;
	}
	@Override
	public String toString() {
		return "ExchangeBean [uid=" + uid + ", itemType=" + itemType + ", quantity=" + quantity + ", youWoCoinQuantity="
				+ youWoCoinQuantity + "]";
	}
	/**
	 * As the only constructor it requires all four values up front; itemType is a byte, so an int
	 * argument needs a cast.
	 */
	public ExchangeResBean(long uid, byte itemType, int quantity, int youWoCoinQuantity) {
		super();
		this.uid = uid;
		this.itemType = itemType;
		this.quantity = quantity;
		this.youWoCoinQuantity = youWoCoinQuantity;
	}
    

    
}
