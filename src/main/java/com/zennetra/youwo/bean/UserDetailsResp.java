/*
 * Holds a user's detail response in private fields, each with one getter and one setter, plus a
 * public offline_deposit_limit that can also be read and written directly. Instances are filled
 * either by the 34-argument constructor, which takes values strictly by position, or by the empty
 * constructor followed by setters. Only the integrity_level accessors are synchronized, and they
 * lock only this instance. toString covers the fields up to promise_count and omits the later
 * ones.
 */
package com.zennetra.youwo.bean;

import java.io.Serializable;

public class UserDetailsResp implements Serializable
{

	/**
	 * Kept as a String, so the empty constructor leaves it null rather than zero, and getUid can
	 * return null.
	 */
	private String uid;
	private int gold_integrity;
	private int gold_youwo;
	private int gold_game;
	private int gold_validate;
	private int vip_level;
	private int vip_buy_time;
	private int vip_deadline;
	private int photo_count;
	/**
	 * cert_flags and interest are the only long fields. An int argument in those positions widens
	 * on its own, but a long passed where an int is expected does not compile.
	 */
	private long cert_flags;
	private int sincerity_value;
	private int business_value;
	private int authentication_value;
	private int charm_value;
	private int praise;
	private int attended;
	/**
	 * service and exp are the only String fields besides uid. All three start null, and toString
	 * then prints them as the text null.
	 */
	private String service;
	private int visitor_count;
	private int gifts_num;
	private int gifts_pag_num;
	private String exp;
	private int level;
	private int praise_count;
	private int bad_count;
	private int recharge;
	private int guarantee_count;
	private int promise_count;
	private int deposit_level;
	private int order_create_fnum;
	private int order_apply_fnum;
	private int deposit_limit;
	private long interest;
	private int integrity_level;
	/**
	 * Public as well as having accessors, so code can change it without going through
	 * setOffline_deposit_limit.
	 */
	public int offline_deposit_limit;

	public int getOffline_deposit_limit()
	{
		return offline_deposit_limit;
	}

	public void setOffline_deposit_limit(int offline_deposit_limit)
	{
		this.offline_deposit_limit = offline_deposit_limit;
	}

	/**
	 * Lists fields only through promise_count. Logs therefore show none of deposit_level,
	 * order_create_fnum, order_apply_fnum, deposit_limit, interest, integrity_level or
	 * offline_deposit_limit.
	 */
	@Override
	public String toString()
	{
		return "UserDetailsResp [uid=" + uid + ", gold_integrity=" + gold_integrity + ", gold_youwo=" + gold_youwo + ", gold_game=" + gold_game + ", gold_validate=" + gold_validate + ", vip_level=" + vip_level + ", vip_buy_time=" + vip_buy_time + ", vip_deadline=" + vip_deadline + ", photo_count=" + photo_count + ", cert_flags=" + cert_flags + ", sincerity_value=" + sincerity_value + ", business_value=" + business_value + ", authentication_value=" + authentication_value + ", charm_value=" + charm_value + ", praise=" + praise + ", attended=" + attended + ", service=" + service + ", visitor_count=" + visitor_count + ", gifts_num=" + gifts_num + ", gifts_pag_num=" + gifts_pag_num + ", exp=" + exp + ", level=" + level + ", praise_count=" + praise_count + ", bad_count=" + bad_count + ", recharge=" + recharge + ", guarantee_count=" + guarantee_count + ", promise_count=" + promise_count + "]";
	}

	/**
	 * Arguments map to fields by position. offline_deposit_limit comes 33rd and integrity_level
	 * 34th, the reverse of their declaration order. Swapping these two int arguments still
	 * compiles but puts each value in the other field. For example, ending the call with 500, 3
	 * sets offline_deposit_limit to 500 and integrity_level to 3.
	 */
	public UserDetailsResp(String uid, int gold_integrity, int gold_youwo, int gold_game, int gold_validate, int vip_level, int vip_buy_time, int vip_deadline, int photo_count, long cert_flags, int sincerity_value, int business_value, int authentication_value, int charm_value, int praise, int attended, String service, int visitor_count, int gifts_num, int gifts_pag_num, String exp, int level, int praise_count, int bad_count, int recharge, int guarantee_count, int promise_count, int deposit_level, int order_create_fnum, int order_apply_fnum, int deposit_limit, long interest, int offline_deposit_limit, int integrity_level)
	{
		this.uid = uid;
		this.gold_integrity = gold_integrity;
		this.gold_youwo = gold_youwo;
		this.gold_game = gold_game;
		this.gold_validate = gold_validate;
		this.vip_level = vip_level;
		this.vip_buy_time = vip_buy_time;
		this.vip_deadline = vip_deadline;
		this.photo_count = photo_count;
		this.cert_flags = cert_flags;
		this.sincerity_value = sincerity_value;
		this.business_value = business_value;
		this.authentication_value = authentication_value;
		this.charm_value = charm_value;
		this.praise = praise;
		this.attended = attended;
		this.service = service;
		this.visitor_count = visitor_count;
		this.gifts_num = gifts_num;
		this.gifts_pag_num = gifts_pag_num;
		this.exp = exp;
		this.level = level;
		this.praise_count = praise_count;
		this.bad_count = bad_count;
		this.recharge = recharge;
		this.guarantee_count = guarantee_count;
		this.promise_count = promise_count;
		this.deposit_level = deposit_level;
		this.promise_count = promise_count;
		this.order_create_fnum = order_create_fnum;
		this.order_apply_fnum = order_apply_fnum;
		this.deposit_limit = deposit_limit;
		this.interest = interest;
		this.offline_deposit_limit = offline_deposit_limit;
		this.integrity_level = integrity_level;
	}

	/**
	 * Synchronized on this instance, pairing with setIntegrity_level so that reads and writes
	 * through these two methods are ordered. The constructor's write to the same field takes no
	 * lock.
	 */
	public synchronized int getIntegrity_level()
	{
		return integrity_level;
	}

	public synchronized void setIntegrity_level(int integrity_level)
	{
		this.integrity_level = integrity_level;
	}

	/**
	 * Returns the String as stored, with no conversion to a number.
	 */
	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public int getGold_integrity()
	{
		return gold_integrity;
	}

	public void setGold_integrity(int gold_integrity)
	{
		this.gold_integrity = gold_integrity;
	}

	public int getGold_youwo()
	{
		return gold_youwo;
	}

	/**
	 * Returns a long; a caller storing it in an int must cast, which drops the high 32 bits.
	 */
	public long getInterest()
	{
		return interest;
	}

	public void setInterest(long interest)
	{
		this.interest = interest;
	}

	public void setGold_youwo(int gold_youwo)
	{
		this.gold_youwo = gold_youwo;
	}

	public int getGold_game()
	{
		return gold_game;
	}

	public void setGold_game(int gold_game)
	{
		this.gold_game = gold_game;
	}

	public int getGold_validate()
	{
		return gold_validate;
	}

	public void setGold_validate(int gold_validate)
	{
		this.gold_validate = gold_validate;
	}

	public int getVip_level()
	{
		return vip_level;
	}

	public void setVip_level(int vip_level)
	{
		this.vip_level = vip_level;
	}

	public int getVip_buy_time()
	{
		return vip_buy_time;
	}

	public void setVip_buy_time(int vip_buy_time)
	{
		this.vip_buy_time = vip_buy_time;
	}

	public int getVip_deadline()
	{
		return vip_deadline;
	}

	public void setVip_deadline(int vip_deadline)
	{
		this.vip_deadline = vip_deadline;
	}

	public int getPhoto_count()
	{
		return photo_count;
	}

	public void setPhoto_count(int photo_count)
	{
		this.photo_count = photo_count;
	}

	public long getCert_flags()
	{
		return cert_flags;
	}

	public void setCert_flags(long cert_flags)
	{
		this.cert_flags = cert_flags;
	}

	public int getSincerity_value()
	{
		return sincerity_value;
	}

	public void setSincerity_value(int sincerity_value)
	{
		this.sincerity_value = sincerity_value;
	}

	public int getBusiness_value()
	{
		return business_value;
	}

	public void setBusiness_value(int business_value)
	{
		this.business_value = business_value;
	}

	public int getAuthentication_value()
	{
		return authentication_value;
	}

	public void setAuthentication_value(int authentication_value)
	{
		this.authentication_value = authentication_value;
	}

	public int getCharm_value()
	{
		return charm_value;
	}

	public void setCharm_value(int charm_value)
	{
		this.charm_value = charm_value;
	}

	public int getPraise()
	{
		return praise;
	}

	public void setPraise(int praise)
	{
		this.praise = praise;
	}

	public int getAttended()
	{
		return attended;
	}

	public void setAttended(int attended)
	{
		this.attended = attended;
	}

	public String getService()
	{
		return service;
	}

	public void setService(String service)
	{
		this.service = service;
	}

	public int getVisitor_count()
	{
		return visitor_count;
	}

	public void setVisitor_count(int visitor_count)
	{
		this.visitor_count = visitor_count;
	}

	public int getGifts_num()
	{
		return gifts_num;
	}

	public void setGifts_num(int gifts_num)
	{
		this.gifts_num = gifts_num;
	}

	public int getGifts_pag_num()
	{
		return gifts_pag_num;
	}

	public void setGifts_pag_num(int gifts_pag_num)
	{
		this.gifts_pag_num = gifts_pag_num;
	}

	public String getExp()
	{
		return exp;
	}

	public void setExp(String exp)
	{
		this.exp = exp;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public int getPraise_count()
	{
		return praise_count;
	}

	public void setPraise_count(int praise_count)
	{
		this.praise_count = praise_count;
	}

	public int getBad_count()
	{
		return bad_count;
	}

	public void setBad_count(int bad_count)
	{
		this.bad_count = bad_count;
	}

	public int getRecharge()
	{
		return recharge;
	}

	public void setRecharge(int recharge)
	{
		this.recharge = recharge;
	}

	public int getGuarantee_count()
	{
		return guarantee_count;
	}

	public void setGuarantee_count(int guarantee_count)
	{
		this.guarantee_count = guarantee_count;
	}

	public int getPromise_count()
	{
		return promise_count;
	}

	public void setPromise_count(int promise_count)
	{
		this.promise_count = promise_count;
	}

	/**
	 * Leaves every numeric field at zero and every String field null until setters, or direct
	 * assignment of offline_deposit_limit, fill them.
	 */
	public UserDetailsResp()
	{
	}

	public int getDeposit_level()
	{
		return deposit_level;
	}

	public void setDeposit_level(int deposit_level)
	{
		this.deposit_level = deposit_level;
	}

	public int getOrder_create_fnum()
	{
		return order_create_fnum;
	}

	public void setOrder_create_fnum(int order_create_fnum)
	{
		this.order_create_fnum = order_create_fnum;
	}

	public int getOrder_apply_fnum()
	{
		return order_apply_fnum;
	}

	public void setOrder_apply_fnum(int order_apply_fnum)
	{
		this.order_apply_fnum = order_apply_fnum;
	}

	/**
	 * Separate from the public offline_deposit_limit: each has its own field and setter, and
	 * setting one leaves the other unchanged.
	 */
	public int getDeposit_limit()
	{
		return deposit_limit;
	}

	public void setDeposit_limit(int deposit_limit)
	{
		this.deposit_limit = deposit_limit;
	}

}
