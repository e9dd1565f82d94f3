/*
 * Searches accounts by nickname with a GET to AccountInfo/getAccountByNickName and reads the reply
 * as UserInfos. The two-argument overload uses ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UserInfos;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

public class ProtocolGetAccountByNickName {
	/**
	 * 根据昵称搜索用户
	 * @param nickname
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send(Object nickname,PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("AccountInfo/getAccountByNickName");
		Map<String, String> params = new HashMap<String, String>();
		// The nickname is neither trimmed nor checked here. A null nickname sends the request with
		// no parameter at all.
		if(nickname != null){
			params.put("nickname", ""+nickname);
		}
		builds.send(params, phpCallBack, UserInfos.class, cacheType, PhpHttpBuild.GET);
	}

	/**
	 * 根据昵称搜索用户
	 * @param nickname
	 * @param phpCallBack
	 */
	public static final void Send(Object nickname,PhpHttpBuild.PHPCallBack phpCallBack){
		Send(nickname,phpCallBack,CacheType.ONLY_NETWORK);
	}
}
