/*
 * Sends a phone number and verification code to Login/verifyMessageCode as GET parameters through
 * PhpHttpBuild. The reply is parsed as BasePhpBean, so the outcome is read from code and msg.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolVerifyMessageCode {

    public static final void Send(Object phone,Object verifyCode,PhpHttpBuild.PHPCallBack mPHPCallBack,CacheType cacheType){
        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        String url = new String("Login/verifyMessageCode");
        HashMap<String,String> params = new HashMap<>();
        if (phone !=null){params.put("phone",phone+"");}
        // Either value may be null, in which case that key is left out of the request.
        if (verifyCode !=null){params.put("verifyCode",verifyCode+"");}

        phpHttpBuild.setUrl(url);
        phpHttpBuild.send(params,mPHPCallBack,BasePhpBean.class,cacheType,phpHttpBuild.GET);
    }
    public static final void Send(Object phone,Object verifyCode,PhpHttpBuild.PHPCallBack mPHPCallBack){
        Send(phone,verifyCode,mPHPCallBack,CacheType.ONLY_NETWORK);
    }
}
