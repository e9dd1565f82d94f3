/*
 * Lifts a member's block in a group chat by calling GroupChat/deleteBlock with GET and typing the
 * reply as BasePhpBean. The short overload picks ONLY_NETWORK as the cache type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

public class ProtocolDeleteBlock {
	/**
	 * 解除群成员拉黑
	 * @param groupId
	 * @param uid
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send(Object groupId,Object uid,PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("GroupChat/deleteBlock");
		Map<String, String> params = new HashMap<String, String>();
		// Each id is added only when it is non-null, so one can be sent without the other. For
		// example, groupId 7 with a null uid gives the map {groupId=7}.
		if(groupId != null){
			params.put("groupId", ""+groupId);
		}
		if(uid != null){
			params.put("uid", ""+uid);
		}
		builds.send(params, phpCallBack, BasePhpBean.class, cacheType, PhpHttpBuild.GET);
	}
	
	/**
	 * 解除群成员拉黑
	 * @param groupId
	 * @param uid
	 * @param phpCallBack
	 */
	public static final void Send(Object groupId,Object uid,PhpHttpBuild.PHPCallBack phpCallBack){
		Send(groupId,uid,phpCallBack,CacheType.ONLY_NETWORK);
	}
}
