/*
 * Sends uid and mark to UserAction/userMark as a GET request through PhpHttpBuild and parses the
 * reply as BasePhpBean. The shorter overload defaults to CacheType.ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolUserMark {

    public static final void Send(Object uid,Object mark,PhpHttpBuild.PHPCallBack mPHPCallBack,CacheType cacheType){
        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        String url = new String("UserAction/userMark");
        HashMap<String,String> params = new HashMap<>();
        if (uid !=null){params.put("uid",uid+"");}
        // A null mark is omitted; any other object is sent as its toString text.
        if (mark !=null){params.put("mark",mark+"");}

        phpHttpBuild.setUrl(url);
        phpHttpBuild.send(params,mPHPCallBack,BasePhpBean.class,cacheType,phpHttpBuild.GET);
    }
    public static final void Send(Object uid,Object mark,PhpHttpBuild.PHPCallBack mPHPCallBack){
        Send(uid,mark,mPHPCallBack,CacheType.ONLY_NETWORK);
    }
}
