/*
 * Sends an OrderInfo/shutDownOrder POST request through PhpHttpBuild and parses the reply as
 * BasePhpBean, so the callback gets only code and msg. The shorter overload fixes the cache type
 * to CacheType.ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolShutDownOrder {

    public static final void Send(Object orderId,PhpHttpBuild.PHPCallBack mPHPCallBack,CacheType cacheType){
        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        String url = new String("OrderInfo/shutDownOrder");
        HashMap<String,String> params = new HashMap<>();
        // A null orderId sends no orderId key at all; otherwise concatenation turns, say, a Long
        // 42 into "42".
        if (orderId !=null){params.put("orderId",orderId+"");}

        phpHttpBuild.setUrl(url);
        phpHttpBuild.send(params,mPHPCallBack, BasePhpBean.class,cacheType,phpHttpBuild.POST);
    }
    public static final void Send(Object orderId,PhpHttpBuild.PHPCallBack mPHPCallBack){
        Send(orderId,mPHPCallBack,CacheType.ONLY_NETWORK);
    }
}
