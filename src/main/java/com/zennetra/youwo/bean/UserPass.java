/*
 * An immutable record of a passed applicant's uid, nickname and gender, all set in the constructor
 * and exposed only through getters.
 */
package com.zennetra.youwo.bean;

/**
 * 报名被通过的用户，传给 IOrderApplyListener.passSuc。
 */
public class UserPass {
    private long uid;
    private String nickname;
    private int gender;

    public UserPass(long uid, String nickname, int gender) {
        this.uid = uid;
        this.nickname = nickname;
        this.gender = gender;
    }

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }
}
