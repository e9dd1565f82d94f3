/*
 * Fetches user data for the uids value with a GET to AccountInfo/getAccountByUid, read back as
 * UserInfos. The two-argument overload uses ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UserInfos;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

public class ProtocolGetAccountByUid {
	/**
	 * 获取用户信息
	 * @param uids
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send(Object uids,PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("AccountInfo/getAccountByUid");
		Map<String, String> params = new HashMap<String, String>();
		// uids becomes a single string: a String "3,4" is sent unchanged, while an array would
		// send its default toString rather than its elements.
		if(uids != null){
			params.put("uids", ""+uids);
		}
		builds.send(params, phpCallBack, UserInfos.class, cacheType, PhpHttpBuild.GET);
	}
	
	/**
	 * 获取用户信息
	 * @param uids
	 * @param phpCallBack
	 */
	public static final void Send(Object uids,PhpHttpBuild.PHPCallBack phpCallBack){
		Send(uids,phpCallBack,CacheType.ONLY_NETWORK);
	}
}
