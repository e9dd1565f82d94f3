/*
 * Collects up to thirteen fields, from canId and title through money, audio, picture and address,
 * into a parameter map and posts it to CanInfo/createCan, expecting the reply as CanInfo. Each
 * argument is checked for null on its own and turned into text with string concatenation before
 * being placed under its own key.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.CanInfo;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 发聊吧
 * CanInfo/createCan
 * function createCan()
 */
public class ProtocolCreateCan {
    /**
     * Thirteen adjacent Object parameters give no compile-time check of order, so a caller that
     * swaps money and moneyType sends each under the other's key.
     */
    public static final void Send(Object canId
        , Object canTypeId
        , Object canType
        , Object title
        , Object desc
        , Object money
        , Object moneyType
        , Object unit
        , Object position
        , Object audio
        , Object audioLen
        , Object picture
        , Object address
        , PhpHttpBuild.PHPCallBack callBack, CacheType cacheType){
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("CanInfo/createCan");
        HashMap<String,String> params = new HashMap<>();
        
        if(canId!=null){
            params.put("canId", ""+canId);
        }
        if(canTypeId!=null){
            params.put("canTypeId", ""+canTypeId);
        }
        if(canType!=null){
            params.put("canType", ""+canType);
        }
        if(title!=null){
            params.put("title", ""+title);
        }
        if(desc!=null){
            params.put("desc", ""+desc);
        }
        // money passed as the Double 12.5 goes out as 12.5, and the float 0.1f as 0.1; no rounding
        // or formatting is applied here.
        if(money!=null){
            params.put("money", ""+money);
        }
        if(moneyType!=null){
            params.put("moneyType", ""+moneyType);
        }
        if(unit!=null){
            params.put("unit", ""+unit);
        }
        if(position!=null){
            params.put("position", ""+position);
        }
        if(audio!=null){
            params.put("audio", ""+audio);
        }
        if(audioLen!=null){
            params.put("audioLen", ""+audioLen);
        }
        // A java.util.ArrayList of two file names would arrive as one bracketed string such as
        // [a.jpg, b.jpg], since only toString is used.
        if(picture!=null){
            params.put("picture", ""+picture);
        }
        if(address!=null){
            params.put("address", ""+address);
        }
        build.send(params, callBack, CanInfo.class, cacheType, PhpHttpBuild.POST);
    }
    public static final void Send(Object canId
        , Object canTypeId
        , Object canType
        , Object title
        , Object desc
        , Object money
        , Object moneyType
        , Object unit
        , Object position
        , Object audio
        , Object audioLen
        , Object picture
        , Object address
            ,PhpHttpBuild.PHPCallBack callBack){
        Send(canId, canTypeId, canType, title, desc, money, moneyType, unit, position, audio, audioLen, picture, address, callBack, CacheType.ONLY_NETWORK);
    }
}
