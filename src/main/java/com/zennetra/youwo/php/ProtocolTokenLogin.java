/*
 * Sends uid and token to Login/tokenLogin as GET parameters through PhpHttpBuild and parses the
 * reply into Login, whose userInfo field carries the user data.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.Login;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolTokenLogin {

    public static final void Send(Object uid,Object token,PhpHttpBuild.PHPCallBack mPHPCallBack,CacheType cacheType){
        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        String url = new String("Login/tokenLogin");
        HashMap<String,String> params = new HashMap<>();
        if (uid !=null){params.put("uid",uid+"");}
        // A null token leaves the key out instead of sending the text null.
        if (token !=null){params.put("token",token+"");}

        phpHttpBuild.setUrl(url);
        phpHttpBuild.send(params,mPHPCallBack,Login.class,cacheType,phpHttpBuild.GET);
    }
    public static final void Send(Object uid,Object token,PhpHttpBuild.PHPCallBack mPHPCallBack){
        Send(uid,token,mPHPCallBack,CacheType.ONLY_NETWORK);
    }
}
