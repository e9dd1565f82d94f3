/*
 * Posts an order appraisal to OrderInfo/createUserAppraise and types the reply as BasePhpBean. The
 * shorter overload fills in ONLY_NETWORK as the cache type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

public class ProtocolCreateUserAppraise {
	/**
	 * 用户订单上评价
	 * @param orderId 订单id
	 * @param appraise 文字评价：__P__10|2;
	 * 表情评价：__E__a10b15|1
	 * a:评价的人，b:被评价的人，|后面是等级 
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send(Object orderId,Object appraise,PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("OrderInfo/createUserAppraise");
		Map<String, String> params = new HashMap<String, String>();
		// A null argument leaves its key out of the map rather than sending the text "null". Any
		// other value becomes text by concatenation, so a Long 15 is sent as "15".
		if(orderId != null){
			params.put("orderId", ""+orderId);
		}
		if(appraise != null){
			// The appraise text is passed through as given, with no check of its format here.
			params.put("appraise", ""+appraise);
		}
		builds.send(params, phpCallBack, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
	}
	
	/**
	 * 用户订单上评价
	 * @param orderId
	 * @param appraise
	 * @param phpCallBack
	 */
	public static final void Send(Object orderId,Object appraise,PhpHttpBuild.PHPCallBack phpCallBack){
		Send(orderId,appraise,phpCallBack,CacheType.ONLY_NETWORK);
	}
}
