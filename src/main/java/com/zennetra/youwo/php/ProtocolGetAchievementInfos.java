/*
 * Requests achievement data with a GET to Task/getAchievementInfos and reads the reply as
 * AchievementInfos. The one-argument overload uses ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.AchievementInfos;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

public class ProtocolGetAchievementInfos {
	/**
	 * 成就信息
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send(PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("Task/getAchievementInfos");
		// No arguments are taken, so an empty map is built and passed; send still receives a map,
		// not null.
		Map<String, String> params = new HashMap<String, String>();
		builds.send(params, phpCallBack, AchievementInfos.class, cacheType, PhpHttpBuild.GET);
	}
	
	/**
	 * 成就信息
	 * @param phpCallBack
	 */
	public static final void Send(PhpHttpBuild.PHPCallBack phpCallBack){
		Send(phpCallBack,CacheType.ONLY_NETWORK);
	}
}
