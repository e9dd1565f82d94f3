/*
 * Deletes an order comment by posting its id to Comment/deleteOrderComment, with the reply typed
 * as BasePhpBean. Calling without a cache type means ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

public class ProtocolDeleteOrderComment {
	/**
	 * 删除订单评论
	 * @param id
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send(Object id,PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("Comment/deleteOrderComment");
		Map<String, String> params = new HashMap<String, String>();
		// The id key is set only when id is non-null, so a null id posts an empty map.
		if(id != null){
			params.put("id", ""+id);
		}
		builds.send(params, phpCallBack, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
	}
	
	/**
	 * 删除订单评论
	 * @param id
	 * @param phpCallBack
	 */
	public static final void Send(Object id,PhpHttpBuild.PHPCallBack phpCallBack){
		Send(id,phpCallBack,CacheType.ONLY_NETWORK);
	}
}
