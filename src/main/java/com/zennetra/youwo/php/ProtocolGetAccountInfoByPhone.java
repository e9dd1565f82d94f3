/*
 * Looks up one account by phone with a GET to AccountInfo/getAccountInfoByPhone, reading the reply
 * as Login. The two-argument overload uses ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.Login;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

public class ProtocolGetAccountInfoByPhone {
	/**
	 * 根据手机号查询用户信息
	 * @param phone
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send(Object phone,PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("AccountInfo/getAccountInfoByPhone");
		Map<String, String> params = new HashMap<String, String>();
		// phone goes through string concatenation, so a numeric type is sent as its digits and
		// loses any leading zero. A null phone omits the key.
		if(phone != null){
			params.put("phone", ""+phone);
		}
		builds.send(params, phpCallBack, Login.class, cacheType, PhpHttpBuild.GET);
	}
	
	/**
	 * 根据手机号查询用户信息
	 * @param phone
	 * @param phpCallBack
	 */
	public static final void Send(Object phone,PhpHttpBuild.PHPCallBack phpCallBack){
		Send(phone,phpCallBack,CacheType.ONLY_NETWORK);
	}
}
