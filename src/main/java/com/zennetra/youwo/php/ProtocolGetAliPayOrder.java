package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.AliPayOrderInfo;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests an Alipay top-up order with a POST to Wallet/getAliPayOrder and parses the reply as
 * AliPayOrderInfo.
 */
public class ProtocolGetAliPayOrder {
	/**
	 * 生成支付宝充值订单
	 * @param payType
	 * @param price
	 * @param amount
	 * @param totalFee
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send(Object payType,Object price,Object amount,Object totalFee,PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("Wallet/getAliPayOrder");
		Map<String, String> params = new HashMap<String, String>();
		// Each value is sent as its toString text and left out when null. price, amount and
		// totalFee travel separately, and no relation between them is computed here.
		if(payType != null){
			params.put("payType", ""+payType);
		}
		if(price != null){
			params.put("price", ""+price);
		}
		if(amount != null){
			params.put("amount", ""+amount);
		}
		if(totalFee != null){
			params.put("totalFee", ""+totalFee);
		}
		builds.send(params, phpCallBack, AliPayOrderInfo.class, cacheType, PhpHttpBuild.POST);
	}
	
	/**
	 * 生成支付宝充值订单
	 * @param payType
	 * @param price
	 * @param amount
	 * @param totalFee
	 * @param phpCallBack
	 */
	public static final void Send(Object payType,Object price,Object amount,Object totalFee,PhpHttpBuild.PHPCallBack phpCallBack){
		// Defaults cacheType to CacheType.ONLY_NETWORK.
		Send(payType,price,amount,totalFee,phpCallBack,CacheType.ONLY_NETWORK);
	}
}
