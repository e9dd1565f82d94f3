/*
 * Holds one user's full record as flat public fields: profile text and codes, gold balances of
 * several kinds, VIP state, counts of praise, visitors, gifts and orders, and level with
 * experience. It has no constructor or command id of its own and appears in the array of
 * TC_GlobalUserInfoList_Resp.
 */
package domian;

import procotol.BaseData;

/**
 * Everything about one user: profile, money, levels and counts.
 */
public class GlobalUserInfo extends BaseData {
	public long uid;
	/**
	 * nickNameLen, signatureLen and residentionDetailLen each sit just before the byte array they
	 * go with.
	 */
	public int nickNameLen;
	public byte[] nickName;
	public byte gender;
	public long birthday;
	public long portrait;
	public int occupation;
	public int signatureLen;
	public byte[] signature;
	public int residention;
	public int residentionDetailLen;
	public byte[] residentionDetail;
	public long interest;
	public long cert_flags;
	public int sincerity_value;
	public int integrity_level;
	public int gold_integrity;
	public int gold_youwo;
	public int gold_game;
	public int gold_validate;
	public int vip_level;
	public int vip_buy_time;
	public int vip_deadline;
	public int photo_count;
	public int business_value;
	public int authentication_value;
	public int charm_value;
	public int praise;
	public int attended;
	public int service;
	public int visitor_count;
	public int gifts_num;
	public int gifts_pag_num;
	public long exp;
	public int level;
	public int praise_count;
	public int bad_count;
	public int recharge;
	public int guarantee_count;
	public int promise_count;
	public int deposit_level;
	public int order_create_fnum;
	public int order_apply_fnum;
	public int deposit_limit;
	public int offline_deposit_limit;
}
