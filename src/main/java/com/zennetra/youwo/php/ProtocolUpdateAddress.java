/*
 * Posts an address record to Mall/updateAddress through PhpHttpBuild. The five values become
 * optional string parameters, and the reply is parsed as BasePhpBean, so only code and msg come
 * back.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolUpdateAddress {

    public static final void Send(Object id,Object name,Object address,Object phone,Object zipCode,PhpHttpBuild.PHPCallBack mPHPCallBack,CacheType cacheType){
        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        String url = new String("Mall/updateAddress");
        HashMap<String,String> params = new HashMap<>();
        // Every field, including id, is skipped when null, so a call with a null id still posts
        // the remaining fields, just without an id key.
        if (id !=null){params.put("id",id+"");}
        if (name !=null){params.put("name",name+"");}
        if (address !=null){params.put("address",address+"");}
        if (phone !=null){params.put("phone",phone+"");}
        if (zipCode !=null){params.put("zipCode",zipCode+"");}

        phpHttpBuild.setUrl(url);
        phpHttpBuild.send(params,mPHPCallBack,BasePhpBean.class,cacheType,phpHttpBuild.POST);
    }
    public static final void Send(Object id,Object name,Object address,Object phone,Object zipCode,PhpHttpBuild.PHPCallBack mPHPCallBack){
        Send(id,name,address,phone,zipCode,mPHPCallBack,CacheType.ONLY_NETWORK);
    }
}
