/*
 * Posts a canId to CanInfo/deleteCan to delete that record and expects a BasePhpBean reply. The
 * overload without a cache type uses ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

public class ProtocolDeleteCan {
	/**
	 * 删除能力任务
	 * @param canId
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send(Object canId,PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("CanInfo/deleteCan");
		Map<String, String> params = new HashMap<String, String>();
		// canId is turned into text by concatenation, so an Integer 3 is sent as "3". A null canId
		// leaves the map empty.
		if(canId != null){
			params.put("canId", ""+canId);
		}
		builds.send(params, phpCallBack, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
	}
	
	/**
	 * 删除能力任务
	 * @param canId
	 * @param phpCallBack
	 */
	public static final void Send(Object canId,PhpHttpBuild.PHPCallBack phpCallBack){
		Send(canId,phpCallBack,CacheType.ONLY_NETWORK);
	}
}
