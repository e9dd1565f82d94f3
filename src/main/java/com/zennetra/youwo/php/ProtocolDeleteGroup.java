/*
 * Removes a group chat through a GET to GroupChat/deleteGroup with its groupId, reading the reply
 * as BasePhpBean. The short overload passes ONLY_NETWORK, so callers of that form never choose a
 * cache type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

public class ProtocolDeleteGroup {
	/**
	 * 删除群聊
	 * @param groupId
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send(Object groupId,PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("GroupChat/deleteGroup");
		Map<String, String> params = new HashMap<String, String>();
		// Without a groupId the request is still sent, just with no parameters.
		if(groupId != null){
			params.put("groupId", ""+groupId);
		}
		builds.send(params, phpCallBack, BasePhpBean.class, cacheType, PhpHttpBuild.GET);
	}
	
	/**
	 * 删除群聊
	 * @param groupId
	 * @param phpCallBack
	 */
	public static final void Send(Object groupId,PhpHttpBuild.PHPCallBack phpCallBack){
		Send(groupId,phpCallBack,CacheType.ONLY_NETWORK);
	}
}
