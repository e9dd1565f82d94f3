/*
 * Posts up to twelve order fields, from orderTypeId and money through audio, picture, address and
 * gender, to OrderInfo/createOrder and expects an OrderInfo reply. Null arguments are left out of
 * the map, so only the fields a caller fills in reach the server.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderInfo;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 下单
 * OrderInfo/createOrder
 * function createOrder()
 */
public class ProtocolCreateOrder {
    /**
     * Both sex and gender are accepted and sent under separate keys; they are independent
     * parameters here and neither is derived from the other.
     */
    public static final void Send(Object orderTypeId
        , Object orderType
        , Object money
        , Object moneyType
        , Object desc
        , Object position
        , Object sex
        , Object audio
        , Object audioLen
        , Object picture
        , Object address
        , Object gender
        , PhpHttpBuild.PHPCallBack callBack, CacheType cacheType){
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("OrderInfo/createOrder");
        HashMap<String,String> params = new HashMap<>();
        
        if(orderTypeId!=null){
            params.put("orderTypeId", ""+orderTypeId);
        }
        if(orderType!=null){
            params.put("orderType", ""+orderType);
        }
        if(money!=null){
            params.put("money", ""+money);
        }
        if(moneyType!=null){
            params.put("moneyType", ""+moneyType);
        }
        if(desc!=null){
            params.put("desc", ""+desc);
        }
        if(position!=null){
            params.put("position", ""+position);
        }
        if(sex!=null){
            params.put("sex", ""+sex);
        }
        if(audio!=null){
            params.put("audio", ""+audio);
        }
        // audioLen given as the Integer 15 is sent as 15; audio and audioLen are checked
        // separately, so one can be sent without the other.
        if(audioLen!=null){
            params.put("audioLen", ""+audioLen);
        }
        if(picture!=null){
            params.put("picture", ""+picture);
        }
        if(address!=null){
            params.put("address", ""+address);
        }
        if(gender!=null){
            params.put("gender", ""+gender);
        }
        build.send(params, callBack, OrderInfo.class, cacheType, PhpHttpBuild.POST);
    }
    /**
     * All twelve field arguments are Object and the list is long, so this overload must forward
     * them in the declared order; a shift by one would compile and move each value under the next
     * key.
     */
    public static final void Send(Object orderTypeId
        , Object orderType
        , Object money
        , Object moneyType
        , Object desc
        , Object position
        , Object sex
        , Object audio
        , Object audioLen
        , Object picture
        , Object address
        , Object gender
            ,PhpHttpBuild.PHPCallBack callBack){
        Send(orderTypeId, orderType, money, moneyType, desc, position, sex, audio, audioLen, picture, address, gender, callBack, CacheType.ONLY_NETWORK);
    }
}
