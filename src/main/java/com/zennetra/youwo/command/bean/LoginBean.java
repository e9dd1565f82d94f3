/*
 * Login request data; handel receives LOGIN_SUCC or LOGIN_FIAL Messages.
 */
package com.zennetra.youwo.command.bean;

import android.os.Handler;

public class LoginBean {
	public String username;
	public String password;
	public String token;
	public Handler handel;

}
