/*
 * Fetches one page of a user's received gifts with a GET to UserAction/getAcceptGift, reading the
 * reply as AcceptRecords. The short overload uses ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.AcceptRecords;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

public class ProtocolGetAcceptGift {
	/**
	 * 获取接收礼物
	 * @param uid
	 * @param page
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send(Object uid,Object page,PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("UserAction/getAcceptGift");
		Map<String, String> params = new HashMap<String, String>();
		if(uid != null){
			params.put("uid", ""+uid);
		}
		// page is sent as given, so an Integer 2 becomes "2". A null page leaves the key out
		// entirely, and so does a null uid.
		if(page != null){
			params.put("page", ""+page);
		}
		builds.send(params, phpCallBack, AcceptRecords.class, cacheType, PhpHttpBuild.GET);
	}
	
	/**
	 * 获取接收礼物
	 * @param uid
	 * @param page
	 * @param phpCallBack
	 */
	public static final void Send(Object uid,Object page,PhpHttpBuild.PHPCallBack phpCallBack){
		Send(uid,page,phpCallBack,CacheType.ONLY_NETWORK);
	}
}
