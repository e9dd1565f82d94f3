/*
 * Fetches one Can record by canId with a GET to CanInfo/getCanInfo, with the reply typed as
 * CanInfo. The two-argument overload uses ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.CanInfo;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

public class ProtocolGetCanInfo {
	/**
	 * 获取能力任务信息
	 * @param canId
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send(Object canId,PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("CanInfo/getCanInfo");
		Map<String, String> params = new HashMap<String, String>();
		// canId is added only when it is non-null, and concatenation turns a Long 21 into "21". A
		// null canId sends the request with no parameters.
		if(canId != null){
			params.put("canId", ""+canId);
		}
		builds.send(params, phpCallBack, CanInfo.class, cacheType, PhpHttpBuild.GET);
	}
	
	/**
	 * 获取能力任务信息
	 * @param canId
	 * @param phpCallBack
	 */
	public static final void Send(Object canId,PhpHttpBuild.PHPCallBack phpCallBack){
		Send(canId,phpCallBack,CacheType.ONLY_NETWORK);
	}
}
