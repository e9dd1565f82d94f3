package com.zennetra.youwo.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城的礼物Bean
 * 
 */
@SuppressWarnings("serial")
public class ShoppingCenterPresentBean implements Serializable {
	/**
	 * 礼物id
	 */
	public String ID;
	/**
	 * 礼物名称
	 */
	public String name;
	/**
	 * 礼物描述
	 */
	public String Description;
	/**
	 * 魅力值
	 */
	public int Charm;
	/**
	 * 试金石
	 */
	public int TouchstonePrice;
	/**
	 * 回收试金石
	 */
	public int RecoveryTouchstonePrice;
	/**
	 * 游戏币
	 */
	public int GoldPrice;
	/**
	 * 回收游币
	 */
	public int RecoveryGoldPrice;
	/**
	 * 礼品图标id
	 */
	public int iconID;

	/**
	 * Parses a reply whose "data" member is an array of gift objects. It reads none of this
	 * instance's fields, so any instance can be used to call it. Throws JSONException when result
	 * is not a JSON object or has no "data" array.
	 */
	public ArrayList<ShoppingCenterPresentBean> getListEntity(String result)
			throws Exception {

		ArrayList<ShoppingCenterPresentBean> lists = new ArrayList<ShoppingCenterPresentBean>();
		ShoppingCenterPresentBean info;
		JSONObject object;
		// 取出data数据，获得一个JsonArray数组
		JSONArray object1 = new JSONObject(result).getJSONArray("data");

		// 把数组里的一个对象遍历出来

		for (int i = 0; i < object1.length(); i++) {
			// The cast throws ClassCastException if an array element is not an object, and that
			// aborts the whole parse.
			object = (JSONObject) object1.get(i);
			info = new ShoppingCenterPresentBean();
			// The opt methods do not throw on missing keys: a missing string becomes empty and a
			// missing number 0, so an absent price cannot be told from a price of 0.
			info.setID(object.optString("ID"));
			info.setName(object.optString("name"));
			info.setDescription(object.optString("Description"));
			info.setCharm(object.optInt("Charm"));
			info.setTouchstonePrice(object.optInt("TouchstonePrice"));
			info.setRecoveryTouchstonePrice(object
					.optInt("RecoveryTouchstonePrice"));
			info.setGoldPrice(object.optInt("GoldPrice"));
			info.setRecoveryGoldPrice(object.optInt("RecoveryGoldPrice"));
			info.setIconID(object.optInt("iconID"));
			lists.add(info);
		}

		// An empty "data" array gives an empty list, never null; order follows the array.
		return lists;
	}

	/**
	 * @return the iD
	 */
	public String getID() {
		return ID;
	}

	/**
	 * @param iD
	 *            the iD to set
	 */
	public void setID(String iD) {
		ID = iD;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return Description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		Description = description;
	}

	/**
	 * @return the charm
	 */
	public int getCharm() {
		return Charm;
	}

	/**
	 * @param charm
	 *            the charm to set
	 */
	public void setCharm(int charm) {
		Charm = charm;
	}

	/**
	 * @return the touchstonePrice
	 */
	public int getTouchstonePrice() {
		return TouchstonePrice;
	}

	/**
	 * @param touchstonePrice
	 *            the touchstonePrice to set
	 */
	public void setTouchstonePrice(int touchstonePrice) {
		TouchstonePrice = touchstonePrice;
	}

	/**
	 * @return the recoveryTouchstonePrice
	 */
	public int getRecoveryTouchstonePrice() {
		return RecoveryTouchstonePrice;
	}

	/**
	 * @param recoveryTouchstonePrice
	 *            the recoveryTouchstonePrice to set
	 */
	public void setRecoveryTouchstonePrice(int recoveryTouchstonePrice) {
		RecoveryTouchstonePrice = recoveryTouchstonePrice;
	}

	/**
	 * @return the goldPrice
	 */
	public int getGoldPrice() {
		return GoldPrice;
	}

	/**
	 * @param goldPrice
	 *            the goldPrice to set
	 */
	public void setGoldPrice(int goldPrice) {
		GoldPrice = goldPrice;
	}

	/**
	 * @return the recoveryGoldPrice
	 */
	public int getRecoveryGoldPrice() {
		return RecoveryGoldPrice;
	}

	/**
	 * @param recoveryGoldPrice
	 *            the recoveryGoldPrice to set
	 */
	public void setRecoveryGoldPrice(int recoveryGoldPrice) {
		RecoveryGoldPrice = recoveryGoldPrice;
	}

	/**
	 * @return the iconID
	 */
	public int getIconID() {
		return iconID;
	}

	/**
	 * @param iconID
	 *            the iconID to set
	 */
	public void setIconID(int iconID) {
		this.iconID = iconID;
	}
}
