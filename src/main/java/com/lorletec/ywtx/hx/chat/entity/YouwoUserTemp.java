/*
 * A mutable holder for one temporary contact's profile. It has a no-argument constructor for
 * filling the fields one by one and a constructor that sets all five at once.
 */
package com.lorletec.ywtx.hx.chat.entity;

/**
 * 临时联系人（搜索或查看过的用户）的资料，YouwoUserDao 存在表 YouwoUserTemp 里。
 */
public class YouwoUserTemp {
    private String uid;
    private String nickName;
    private String portrait;
    /**
     * Kept as a plain string; nothing here parses it.
     */
    private String birthday;
    private int gender;

    public YouwoUserTemp() {
    }

    public YouwoUserTemp(String uid, String nickName, String portrait, String birthday, int gender) {
        this.uid = uid;
        this.nickName = nickName;
        this.portrait = portrait;
        this.birthday = birthday;
        this.gender = gender;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
