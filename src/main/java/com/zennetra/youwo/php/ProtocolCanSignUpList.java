/*
 * Requests the sign-up list for one CanInfo entry as a GET and parses the reply into
 * OrderApplyInfos; the three-argument overload uses network-only caching.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderApplyInfos;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀约报名列表
 */
public class ProtocolCanSignUpList {

	public final static void Send(Object canId, Object page, PhpHttpBuild.PHPCallBack callBack, CacheType cacheType) {
		PhpHttpBuild mBuild = PhpHttpBuild.Build();
		mBuild.setUrl("CanInfo/canSignUpList");
		Map<String, String> parameters = new HashMap<>();
		// A null canId or page is left out of the query rather than sent as the text "null".
		if(canId != null){
			parameters.put("canId", canId + "");
		}
		if(page != null){
			parameters.put("page", page + "");
		}
		mBuild.send(parameters, callBack, OrderApplyInfos.class, cacheType, PhpHttpBuild.GET);
	}

	public final static void Send(Object canId, Object page, PhpHttpBuild.PHPCallBack callBack) {
		Send(canId, page, callBack, CacheType.ONLY_NETWORK);
	}

}
