/*
 * Fetches a group chat's block list with a GET to GroupChat/getBlackList, reading the reply as
 * BlackList. The short overload uses ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BlackList;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

public class ProtocolGetBlackList {
	/**
	 * 获取黑名单
	 * @param groupId
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send(Object groupId,PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("GroupChat/getBlackList");
		Map<String, String> params = new HashMap<String, String>();
		// A null groupId omits the key. Other values are sent as their string form, so an Integer
		// 9 becomes "9".
		if(groupId != null){
			params.put("groupId", ""+groupId);
		}
		builds.send(params, phpCallBack, BlackList.class, cacheType, PhpHttpBuild.GET);
	}
	
	/**
	 * 获取黑名单
	 * @param groupId
	 * @param phpCallBack
	 */
	public static final void Send(Object groupId,PhpHttpBuild.PHPCallBack phpCallBack){
		Send(groupId,phpCallBack,CacheType.ONLY_NETWORK);
	}
}
