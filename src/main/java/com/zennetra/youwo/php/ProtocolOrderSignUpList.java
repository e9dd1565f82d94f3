/*
 * Fetches the sign-up list of one order through a GET request and parses the reply into
 * OrderApplyInfos; the shorter overload passes CacheType.ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderApplyInfos;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单报名列表
 */
public class ProtocolOrderSignUpList {

	public final static void Send(Object orderId, Object page, PhpHttpBuild.PHPCallBack callBack, CacheType cacheType) {
		PhpHttpBuild mBuild = PhpHttpBuild.Build();
		mBuild.setUrl("OrderInfo/orderSignUpList");
		Map<String, String> parameters = new HashMap<>();
		// Each argument becomes text through + "", so a page of 2 goes out as "2"; null values are
		// skipped.
		if(orderId != null){
			parameters.put("orderId", orderId + "");
		}
		if(page != null){
			parameters.put("page", page + "");
		}
		mBuild.send(parameters, callBack, OrderApplyInfos.class, cacheType, PhpHttpBuild.GET);
	}

	public final static void Send(Object orderId, Object page, PhpHttpBuild.PHPCallBack callBack) {
		Send(orderId, page, callBack, CacheType.ONLY_NETWORK);
	}

}
