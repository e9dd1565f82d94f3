/*
 * Groups registration input with a code and an Android Handler, all public.
 */
package com.zennetra.youwo.bean;

import android.os.Handler;

public class RegisterBean {
	public int code;
	public Handler handler;
	public String username;
	public String password;
	public String promocode;

}
