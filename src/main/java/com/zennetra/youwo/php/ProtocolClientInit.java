/*
 * Posts imei, ua, version, isFirstLogin and sign to Init/clientInit through a new PhpHttpBuild,
 * reading the reply back as InitParams.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.InitParams;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 客户端初始化协议
 * Init/clientInit
 * function clientInit()
 */
public class ProtocolClientInit {
    /**
     * sign arrives already made; this method only forwards it as a parameter and computes nothing
     * from the other four values.
     */
    public static final void Send(Object imei
        , Object ua
        , Object version
        , Object isFirstLogin
        , Object sign
        , PhpHttpBuild.PHPCallBack callBack, CacheType cacheType){
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("Init/clientInit");
        HashMap<String,String> params = new HashMap<>();

        if(imei!=null){
            params.put("imei", ""+imei);
        }
        if(ua!=null){
            params.put("ua", ""+ua);
        }
        if(version!=null){
            params.put("version", ""+version);
        }
        // isFirstLogin passed as Boolean.TRUE is sent as the text true, and as the Integer 1 it is
        // sent as 1, so the caller's choice of type decides the wire form.
        if(isFirstLogin!=null){
            params.put("isFirstLogin", ""+isFirstLogin);
        }
        if(sign!=null){
            params.put("sign", ""+sign);
        }
        build.send(params, callBack, InitParams.class, cacheType, PhpHttpBuild.POST);
    }
    public static final void Send(Object imei
        , Object ua
        , Object version
        , Object isFirstLogin
        , Object sign
            ,PhpHttpBuild.PHPCallBack callBack){
        Send(imei, ua, version, isFirstLogin, sign, callBack, CacheType.ONLY_NETWORK);
    }
}
