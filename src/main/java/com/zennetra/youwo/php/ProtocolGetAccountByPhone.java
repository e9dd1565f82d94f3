/*
 * Sends the phones value in a GET to AccountInfo/getAccountByPhone and types the reply as
 * UserInfos. The short overload uses ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UserInfos;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

public class ProtocolGetAccountByPhone {
	/**
	 * 获取通讯录信息
	 * @param phones
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send(Object phones,PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("AccountInfo/getAccountByPhone");
		Map<String, String> params = new HashMap<String, String>();
		// phones is sent as one string built by concatenation, so a List would arrive as its
		// toString, for example "[1, 2]". A null phones value omits the key.
		if(phones != null){
			params.put("phones", ""+phones);
		}
		builds.send(params, phpCallBack, UserInfos.class, cacheType, PhpHttpBuild.GET);
	}
	
	/**
	 * 获取通讯录信息
	 * @param phones
	 * @param phpCallBack
	 */
	public static final void Send(Object phones,PhpHttpBuild.PHPCallBack phpCallBack){
		Send(phones,phpCallBack,CacheType.ONLY_NETWORK);
	}
}
