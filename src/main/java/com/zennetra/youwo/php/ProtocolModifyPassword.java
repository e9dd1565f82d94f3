/*
 * Changes the login password by POSTing the current and new password to "Login/modifyPassword" and
 * decodes the reply as BasePhpBean. The shorter overload fetches from the network only.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolModifyPassword {
    public static final void Send(Object password,Object newpassword,PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("Login/modifyPassword");
        HashMap<String,String> str = new HashMap<>();

        if(password != null)
            str.put("password",""+password);
        // The key is the all-lowercase "newpassword", unlike the camel-case "newPayKey" in
        // ProtocolModifyPayKey; renaming either changes what the server receives.
        if(newpassword != null)
            str.put("newpassword",""+newpassword);

        php.send(str,callback, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }
    public static final void Send(Object password,Object newpassword,PhpHttpBuild.PHPCallBack callback)
    {
        Send(password,newpassword,callback,CacheType.ONLY_NETWORK);
    }
}
