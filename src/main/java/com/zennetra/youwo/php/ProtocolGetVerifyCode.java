/*
 * Requests a verification code for a phone number from "Login/getVerifyCode" by GET, with a type
 * value, and decodes the reply as VerifyCode. The overload without a cache type fetches from the
 * network only.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.VerifyCode;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolGetVerifyCode {
    public static final void Send(Object phone,Object type,PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("Login/getVerifyCode");
        HashMap<String,String> str = new HashMap<>();

        // Keys are added only for non-null arguments, so a call with a null phone goes out without
        // a "phone" key at all.
        if(phone != null)
            str.put("phone",""+phone);
        if(type != null)
            str.put("type",""+type);

        php.send(str,callback, VerifyCode.class, cacheType, PhpHttpBuild.GET);
    }
    public static final void Send(Object phone,Object type,PhpHttpBuild.PHPCallBack callback)
    {
        Send(phone,type,callback,CacheType.ONLY_NETWORK);
    }
}
