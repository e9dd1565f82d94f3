/*
 * Requests a withdrawal by posting money, accountType and payAccount to Wallet/extractMoney, with
 * the reply typed as UserInfo. The four-argument overload passes ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UserInfo;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

public class ProtocolExtractMoney {
	/**
	 * 提现
	 * @param money
	 * @param accountType
	 * @param payAccount
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send(Object money,Object accountType,Object payAccount,PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("Wallet/extractMoney");
		Map<String, String> params = new HashMap<String, String>();
		// The amount is sent as whatever its toString gives, with no rounding or formatting here,
		// so a Double 12.5 becomes "12.5".
		if(money != null){
			params.put("money", ""+money);
		}
		// Each of the three keys is dropped on its own when its argument is null, so a partial
		// form can still be posted.
		if(accountType != null){
			params.put("accountType", ""+accountType);
		}
		if(payAccount != null){
			params.put("payAccount", ""+payAccount);
		}
		builds.send(params, phpCallBack, UserInfo.class, cacheType, PhpHttpBuild.POST);
	}
	
	/**
	 * 提现
	 * @param money
	 * @param accountType
	 * @param payAccount
	 * @param phpCallBack
	 */
	public static final void Send(Object money,Object accountType,Object payAccount,PhpHttpBuild.PHPCallBack phpCallBack){
		Send(money,accountType,payAccount,phpCallBack,CacheType.ONLY_NETWORK);
	}
}
