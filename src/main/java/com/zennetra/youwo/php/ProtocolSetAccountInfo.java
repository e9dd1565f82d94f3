/*
 * Updates the user's profile by POSTing up to fifteen fields to AccountInfo/setAccountInfo, with
 * BasePhpBean as the reply type. Every field is optional: null ones are left out of the form, so a
 * caller can send just the fields being changed. The shorter overload only supplies the
 * ONLY_NETWORK cache mode.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 文件名：ProtocolSetAccountInfo.java
 *
 * 模块功能：接口-设置用户资料AccountInfo.setAccountInfo
 *
 */

public class ProtocolSetAccountInfo {
    /**
     * To change only the signature, pass null for the other fourteen fields. The map then holds a
     * single signature entry.
     */
    public static final void Send(Object nickname, Object birthday, Object address, Object profession, Object interest, Object sex, Object image, Object icon, Object college, Object usuallyPlace, Object relationshipStatus, Object height, Object signature, Object audio, Object audioLen, PhpHttpBuild.PHPCallBack phpCallBack, CacheType cache) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("AccountInfo/setAccountInfo");
        HashMap<String, String> map = new HashMap<>();
        // Each non-null value is converted with "" + value. An Integer height of 175 is sent as
        // "175".
        if (nickname != null) map.put("nickname", "" + nickname);
        if (birthday != null) map.put("birthday", "" + birthday);
        if (address != null) map.put("address", "" + address);
        if (profession != null) map.put("profession", "" + profession);
        if (interest != null) map.put("interest", "" + interest);
        if (sex != null) map.put("sex", "" + sex);
        if (image != null) map.put("image", "" + image);
        if (icon != null) map.put("icon", "" + icon);
        if (college != null) map.put("college", "" + college);
        if (usuallyPlace != null) map.put("usuallyPlace", "" + usuallyPlace);
        if (relationshipStatus != null) map.put("relationshipStatus", "" + relationshipStatus);
        if (height != null) map.put("height", "" + height);
        if (signature != null) map.put("signature", "" + signature);
        // audio and audioLen are checked separately, so one can be sent without the other. Callers
        // that update the audio fill in both.
        if (audio != null) map.put("audio", "" + audio);
        if (audioLen != null) map.put("audioLen", "" + audioLen);
        // POST is used here, unlike the GET requests used for quitting a room or searching.
        build.send(map, phpCallBack, BasePhpBean.class, cache, PhpHttpBuild.POST);
    }

    /**
     * Keeps the same fifteen-field order and adds CacheType.ONLY_NETWORK.
     */
    public static final void Send(Object nickname, Object birthday, Object address, Object profession, Object interest, Object sex, Object image, Object icon, Object college, Object usuallyPlace, Object relationshipStatus, Object height, Object signature, Object audio, Object audioLen, PhpHttpBuild.PHPCallBack phpCallBack) {
        Send(nickname, birthday, address, profession, interest, sex, image, icon, college, usuallyPlace, relationshipStatus, height, signature, audio, audioLen, phpCallBack, CacheType.ONLY_NETWORK);
    }
}
