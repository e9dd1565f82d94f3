/*
 * Carries a user id together with four TextView references and an Activity, so that one object can
 * pass both the target user and those views to whatever code consumes it. Every field is supplied
 * through the single constructor, and each can be replaced later through its setter.
 */
package com.zennetra.youwo.bean;

import android.app.Activity;
import android.widget.TextView;

public class GetWalletBean {
	
    private long uid;    //要拉去的用户id
    private TextView tv_touch_money;
    private TextView tv_youwo_money;
    private TextView tv_game_money;
    private TextView tv_touch_stone;
    /**
     * Held as a plain reference, so the Activity stays reachable for as long as this bean is.
     */
    private Activity activity;
    
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public TextView getTv_touch_money() {
		return tv_touch_money;
	}

	public void setTv_touch_money(TextView tv_touch_money) {
		this.tv_touch_money = tv_touch_money;
	}

	public TextView getTv_youwo_money() {
		return tv_youwo_money;
	}

	public void setTv_youwo_money(TextView tv_youwo_money) {
		this.tv_youwo_money = tv_youwo_money;
	}

	public TextView getTv_game_money() {
		return tv_game_money;
	}

	public void setTv_game_money(TextView tv_game_money) {
		this.tv_game_money = tv_game_money;
	}

	public TextView getTv_touch_stone() {
		return tv_touch_stone;
	}

	public void setTv_touch_stone(TextView tv_touch_stone) {
		this.tv_touch_stone = tv_touch_stone;
	}

	@Override
	public String toString() {
		// The views and the Activity are printed through their own toString, so the output shows
		// object identities rather than any displayed text.
		return "GetWalletBean [uid=" + uid + ", tv_touch_money=" + tv_touch_money + ", tv_youwo_money="
				+ tv_youwo_money + ", tv_game_money=" + tv_game_money + ", tv_touch_stone=" + tv_touch_stone
				+ ", activity=" + activity + "]";
	}

	/**
	 * Fields are assigned in the same order as the parameters; the four TextView arguments share
	 * one type, so swapping two of them compiles without any warning.
	 */
	public GetWalletBean(long uid, TextView tv_touch_money, TextView tv_youwo_money, TextView tv_game_money,
			TextView tv_touch_stone, Activity activity) {
		super();
		this.uid = uid;
		this.tv_touch_money = tv_touch_money;
		this.tv_youwo_money = tv_youwo_money;
		this.tv_game_money = tv_game_money;
		this.tv_touch_stone = tv_touch_stone;
		this.activity = activity;
	}
    

}
