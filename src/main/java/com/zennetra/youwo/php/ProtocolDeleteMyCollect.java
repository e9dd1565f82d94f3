/*
 * Removes one saved collection entry by posting its id to UserAction/deleteMyCollect, with
 * BasePhpBean as the reply type. The short overload uses ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

public class ProtocolDeleteMyCollect {
	/**
	 * 删除我的收藏信息
	 * @param id
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send (Object id,PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("UserAction/deleteMyCollect");
		Map<String, String> params = new HashMap<String, String>();
		// A null id is omitted. Any other object is sent as its string form, so a Long 120 becomes
		// "120".
		if(id != null){
			params.put("id", ""+id);
		}
		builds.send(params, phpCallBack, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
	}
	
	/**
	 * 删除我的收藏信息
	 * @param id
	 * @param phpCallBack
	 */
	public static final void Send (Object id,PhpHttpBuild.PHPCallBack phpCallBack){
		Send(id,phpCallBack,CacheType.ONLY_NETWORK);
	}
}
