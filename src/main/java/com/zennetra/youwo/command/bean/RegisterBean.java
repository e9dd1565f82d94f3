/*
 * Registration input for RegisterCommand, sent as the request fields. Its handler receives
 * REGISTER_SUCC or REGISTER_FAIL.
 */
package com.zennetra.youwo.command.bean;

import android.os.Handler;

public class RegisterBean {
	public String username;
	public String password;
	public String verifyCode;
	public Handler handler;
	public String nickName;
	public String birthday;
	public int address;
	public String[] interest;
	public double latitude;
	public double longitude;
	public int gender;
	public long icon;
	public String college;
	
}
