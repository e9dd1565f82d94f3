/*
 * Asks the Mall/deleteAddress endpoint, by POST, to remove one address by id, reading the reply as
 * a BasePhpBean. The two-argument form defaults to ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

public class ProtocolDeleteAddress {
	/**
	 * 删除地址
	 * @param id
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send(Object id,PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("Mall/deleteAddress");
		Map<String, String> params = new HashMap<String, String>();
		// A null id still sends the request, but with an empty map and no id key.
		if(id != null){
			params.put("id", ""+id);
		}
		builds.send(params, phpCallBack, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
	}
	
	/**
	 * 删除地址
	 * @param id
	 * @param phpCallBack
	 */
	public static final void Send(Object id,PhpHttpBuild.PHPCallBack phpCallBack){
		Send(id,phpCallBack,CacheType.ONLY_NETWORK);
	}
}
