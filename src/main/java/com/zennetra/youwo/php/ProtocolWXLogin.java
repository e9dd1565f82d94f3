/*
 * Sends sex, nickname and unionid to Login/wxLogin as GET parameters through PhpHttpBuild and
 * parses the reply into Login. The shorter overload uses CacheType.ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.Login;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolWXLogin {

    public static final void Send(Object sex,Object nickname,Object unionid,PhpHttpBuild.PHPCallBack mPHPCallBack,CacheType cacheType){
        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        String url = new String("Login/wxLogin");
        HashMap<String,String> params = new HashMap<>();
        // Each value is optional: a null one is left out, and the rest are sent as their toString
        // text, so an Integer sex of 1 becomes "1".
        if (sex !=null){params.put("sex",sex+"");}
        if (nickname !=null){params.put("nickname",nickname+"");}
        if (unionid !=null){params.put("unionid",unionid+"");}

        phpHttpBuild.setUrl(url);
        phpHttpBuild.send(params,mPHPCallBack,Login.class,cacheType,phpHttpBuild.GET);
    }
    public static final void Send(Object sex,Object nickname,Object unionid,PhpHttpBuild.PHPCallBack mPHPCallBack){
        Send(sex,nickname,unionid,mPHPCallBack,CacheType.ONLY_NETWORK);
    }
}
