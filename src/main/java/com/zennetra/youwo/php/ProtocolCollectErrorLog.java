/*
 * Posts one data value to ErrorLog/collectErrorLog and expects a BasePhpBean reply.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 收集客户端Crash问题日志
 * ErrorLog/collectErrorLog
 * function collectErrorLog()
 */
public class ProtocolCollectErrorLog {
    public static final void Send(Object data
        , PhpHttpBuild.PHPCallBack callBack, CacheType cacheType){
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("ErrorLog/collectErrorLog");
        HashMap<String,String> params = new HashMap<>();
        
        // The whole log travels as one string from data's toString, so an object without its own
        // toString would be sent as its class name and hash code.
        if(data!=null){
            params.put("data", ""+data);
        }
        build.send(params, callBack, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }
    public static final void Send(Object data
            ,PhpHttpBuild.PHPCallBack callBack){
        Send(data, callBack, CacheType.ONLY_NETWORK);
    }
}
