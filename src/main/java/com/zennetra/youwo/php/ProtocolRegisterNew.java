/*
 * Registers a new account with a full profile in one POST to Login/registerNew, using Login as the
 * reply type. Thirteen optional fields are copied into a string map, and any null argument is
 * skipped. The shorter overload only supplies the default cache mode.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.Login;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 文件名：ProtocolRegisterNew.java
 *
 * 模块功能：接口-注册接口Login.registerNew
 *
 */

public class ProtocolRegisterNew {
    /**
     * Each argument is turned into text with "" + value. A Double latitude of 31.5 is sent as
     * "31.5", and a Boolean would be sent as "true" or "false".
     */
    public static final void Send(Object phone, Object password, Object verifyCode, Object channel, Object nickname, Object birthday, Object address, Object interest, Object latitude, Object longitude, Object sex, Object icon, Object college, PhpHttpBuild.PHPCallBack phpCallBack, CacheType cache) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("Login/registerNew");
        HashMap<String, String> map = new HashMap<>();
        // The null checks let callers pass null for any field they don't have. That field is then
        // missing from the form instead of holding the text "null".
        if (phone != null) map.put("phone", "" + phone);
        if (password != null) map.put("password", "" + password);
        if (verifyCode != null) map.put("verifyCode", "" + verifyCode);
        if (channel != null) map.put("channel", "" + channel);
        if (nickname != null) map.put("nickname", "" + nickname);
        if (birthday != null) map.put("birthday", "" + birthday);
        if (address != null) map.put("address", "" + address);
        if (interest != null) map.put("interest", "" + interest);
        if (latitude != null) map.put("latitude", "" + latitude);
        if (longitude != null) map.put("longitude", "" + longitude);
        if (sex != null) map.put("sex", "" + sex);
        if (icon != null) map.put("icon", "" + icon);
        // HashMap keeps no insertion order, so the fields are not guaranteed to be sent in the
        // order they are put here.
        if (college != null) map.put("college", "" + college);
        build.send(map, phpCallBack, Login.class, cache, PhpHttpBuild.POST);
    }

    /**
     * Passes all thirteen fields through unchanged and adds CacheType.ONLY_NETWORK.
     */
    public static final void Send(Object phone, Object password, Object verifyCode, Object channel, Object nickname, Object birthday, Object address, Object interest, Object latitude, Object longitude, Object sex, Object icon, Object college, PhpHttpBuild.PHPCallBack phpCallBack) {
        Send(phone, password, verifyCode, channel, nickname, birthday, address, interest, latitude, longitude, sex, icon, college, phpCallBack, CacheType.ONLY_NETWORK);
    }
}
