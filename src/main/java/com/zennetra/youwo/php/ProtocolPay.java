/*
 * Places a purchase by POSTing payKey, productId, num and addressId to "Mall/pay" and decodes the
 * reply as BasePhpBean. The callback-only overload fetches from the network only, so the request
 * always goes out over the network.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolPay {
    public static final void Send(Object payKey,Object productId,Object num,Object addressId,PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("Mall/pay");
        HashMap<String,String> str = new HashMap<>();

        // Every field is optional here: a null argument drops its key. Non-null values are
        // converted with string concatenation, so num 2 becomes "2" and addressId 5 becomes "5".
        if(payKey != null)
            str.put("payKey",""+payKey);
        if(productId != null)
            str.put("productId",""+productId);
        if(num != null)
            str.put("num",""+num);
        if(addressId != null)
            str.put("addressId",""+addressId);

        php.send(str,callback, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }
    public static final void Send(Object payKey,Object productId,Object num,Object addressId,PhpHttpBuild.PHPCallBack callback)
    {
        Send(payKey,productId,num,addressId,callback,CacheType.ONLY_NETWORK);
    }
}
