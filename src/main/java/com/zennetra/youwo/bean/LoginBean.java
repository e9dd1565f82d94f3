/*
 * Holds username, password, token and a Handler together in public fields.
 */
package com.zennetra.youwo.bean;

import android.os.Handler;

public class LoginBean {

	public String username;
	public String password;
	public String token;
	public Handler handel;
}
