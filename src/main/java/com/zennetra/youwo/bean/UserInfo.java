/*
 * A user record the xUtils database layer can store, keyed on uid.
 */
package com.zennetra.youwo.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

/**
 * 旧版（socket）用户的基本信息，UserManager 按 uid 缓存并存入数据库（主键 uid）。
 */
public class UserInfo implements Serializable {
    @Id
    @NoAutoIncrement
    private long uid;
    private String nickname;
    private String headUrl;
    private int gender;

    /**
     * The empty constructor lets the database layer build an instance before filling its fields.
     */
    public UserInfo() {
    }

    public UserInfo(long uid, String nickname, String headUrl, int gender) {
        this.uid = uid;
        this.nickname = nickname;
        this.headUrl = headUrl;
        this.gender = gender;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
