/*
 * Sends canId to CanInfo/signUpCan through PhpHttpBuild and expects a CanInfo reply. Unlike the
 * order requests in this package, which use POST, this one goes out as GET.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.CanInfo;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolSignUpCan {

    public static final void Send(Object canId,PhpHttpBuild.PHPCallBack mPHPCallBack,CacheType cacheType){
        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        String url = new String("CanInfo/signUpCan");
        HashMap<String,String> params = new HashMap<>();
        // A null canId omits the parameter; otherwise its toString text is sent.
        if (canId !=null){params.put("canId",canId+"");}

        phpHttpBuild.setUrl(url);
        phpHttpBuild.send(params,mPHPCallBack,CanInfo.class,cacheType,phpHttpBuild.GET);
    }
    public static final void Send(Object canId,PhpHttpBuild.PHPCallBack mPHPCallBack){
        Send(canId,mPHPCallBack,CacheType.ONLY_NETWORK);
    }
}
