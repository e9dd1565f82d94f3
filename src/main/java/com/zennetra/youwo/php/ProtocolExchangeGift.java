/*
 * Redeems a gift exchange by posting exchangeId to UserAction/exchangeGift. Unlike the delete
 * calls, the reply is read as an AcceptRecord. The short overload defaults to ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.AcceptRecord;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

public class ProtocolExchangeGift {
	/**
	 * 兑换礼物
	 * @param exchangeId
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send(Object exchangeId,PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("UserAction/exchangeGift");
		Map<String, String> params = new HashMap<String, String>();
		// exchangeId is turned into text by concatenation. A null exchangeId drops the key, so no
		// id is sent at all.
		if(exchangeId != null){
			params.put("exchangeId", ""+exchangeId);
		}
		builds.send(params, phpCallBack, AcceptRecord.class, cacheType, PhpHttpBuild.POST);
	}
	
	/**
	 * 兑换礼物
	 * @param exchangeId
	 * @param phpCallBack
	 */
	public static final void Send(Object exchangeId,PhpHttpBuild.PHPCallBack phpCallBack){
		Send(exchangeId,phpCallBack,CacheType.ONLY_NETWORK);
	}
}
