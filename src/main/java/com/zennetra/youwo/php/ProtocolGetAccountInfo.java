/*
 * Looks up one account by uid with a GET to AccountInfo/getAccountInfo. The reply is typed as
 * Login, the same bean the phone lookup uses. The short overload uses ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.Login;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

public class ProtocolGetAccountInfo {
	/**
	 * 根据UID查询用户信息
	 * @param uid
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send(Object uid,PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("AccountInfo/getAccountInfo");
		Map<String, String> params = new HashMap<String, String>();
		// A null uid sends the request with no uid key; any other value is sent as its string
		// form.
		if(uid != null){
			params.put("uid", ""+uid);
		}
		builds.send(params, phpCallBack, Login.class, cacheType, PhpHttpBuild.GET);
	}
	
	/**
	 * 根据UID查询用户信息
	 * @param uid
	 * @param phpCallBack
	 */
	public static final void Send(Object uid,PhpHttpBuild.PHPCallBack phpCallBack){
		Send(uid,phpCallBack,CacheType.ONLY_NETWORK);
	}
}
