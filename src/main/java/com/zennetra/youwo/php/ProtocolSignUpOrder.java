/*
 * Posts an order sign-up to OrderInfo/signUpOrder. Nine optional values are copied into a string
 * map and sent through PhpHttpBuild, and the reply is parsed into OrderInfo. The shorter overload
 * forwards all nine with CacheType.ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderInfo;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolSignUpOrder {

    public static final void Send(Object orderId,Object longitude,Object latitude,Object desc,Object isPublic,Object audio,Object audioLen,Object picture,Object address,PhpHttpBuild.PHPCallBack mPHPCallBack,CacheType cacheType){
        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        String url = new String("OrderInfo/signUpOrder");
        HashMap<String,String> params = new HashMap<>();
        // Each field is added only when non-null, so the server sees just the keys supplied, and a
        // caller can pass null for anything it does not want to send.
        if (orderId !=null){params.put("orderId",orderId+"");}
        // Coordinates become text by concatenation, so a Double 31.2 is sent as "31.2" with no
        // rounding or formatting.
        if (longitude !=null){params.put("longitude",longitude+"");}
        if (latitude !=null){params.put("latitude",latitude+"");}
        if (desc !=null){params.put("desc",desc+"");}
        if (isPublic !=null){params.put("isPublic",isPublic+"");}
        if (audio !=null){params.put("audio",audio+"");}
        if (audioLen !=null){params.put("audioLen",audioLen+"");}
        if (picture !=null){params.put("picture",picture+"");}
        if (address !=null){params.put("address",address+"");}

        phpHttpBuild.setUrl(url);
        phpHttpBuild.send(params,mPHPCallBack,OrderInfo.class,cacheType,phpHttpBuild.POST);
    }
    public static final void Send(Object orderId,Object longitude,Object latitude,Object desc,Object isPublic,Object audio,Object audioLen,Object picture,Object address,PhpHttpBuild.PHPCallBack mPHPCallBack){
        Send(orderId,longitude,latitude,desc,isPublic,audio,audioLen,picture,address,mPHPCallBack,CacheType.ONLY_NETWORK);
    }
}
