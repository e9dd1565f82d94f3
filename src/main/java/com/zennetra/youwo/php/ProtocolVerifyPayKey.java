/*
 * Posts payKey to AccountInfo/verifyPayKey through PhpHttpBuild and parses the reply as
 * BasePhpBean, leaving the result in code and msg.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolVerifyPayKey {

    public static final void Send(Object payKey,PhpHttpBuild.PHPCallBack mPHPCallBack,CacheType cacheType){
        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        String url = new String("AccountInfo/verifyPayKey");
        HashMap<String,String> params = new HashMap<>();
        // The value is sent as its toString text, so passing a String keeps leading zeros that an
        // Integer would have dropped.
        if (payKey !=null){params.put("payKey",payKey+"");}

        phpHttpBuild.setUrl(url);
        phpHttpBuild.send(params,mPHPCallBack,BasePhpBean.class,cacheType,phpHttpBuild.POST);
    }
    public static final void Send(Object payKey,PhpHttpBuild.PHPCallBack mPHPCallBack){
        Send(payKey,mPHPCallBack,CacheType.ONLY_NETWORK);
    }
}
