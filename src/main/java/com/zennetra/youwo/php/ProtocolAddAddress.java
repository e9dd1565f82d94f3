/*
 * Posts a new delivery address (name, address, phone, zip code) to Mall/addAddress. The reply is
 * decoded into UserAddress, which the callback receives on success.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UserAddress;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 添加收货地址
 * Mall/addAddress
 */
public class ProtocolAddAddress {
    /**
     * Each null argument is left out of the form, so a partial address reaches the server with
     * only the fields that were given.
     */
    public static final void Send(Object name, Object address, Object phone, Object zipCode, PhpHttpBuild.PHPCallBack callBack, CacheType cacheType) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("Mall/addAddress");
        HashMap<String, String> params = new HashMap<>();
        if (name != null) {
            params.put("name", "" + name);
        }
        if (address != null) {
            params.put("address", "" + address);
        }
        if (phone != null) {
            params.put("phone", "" + phone);
        }
        if (zipCode != null) {
            params.put("zipCode", "" + zipCode);
        }
        build.send(params, callBack, UserAddress.class, cacheType, PhpHttpBuild.POST);
    }

    /**
     * Without a cache type, the call uses ONLY_NETWORK.
     */
    public static final void Send(Object name, Object address, Object phone, Object zipCode, PhpHttpBuild.PHPCallBack callBack) {
        Send(name, address, phone, zipCode, callBack, CacheType.ONLY_NETWORK);
    }
}
