/*
 * An immutable account record built in one constructor call with all seven values and read through
 * getters only, so changing any field means building a new instance.
 */
package com.zennetra.youwo.bean;

/**
 * 用户账号资料，UserAccountDao 存在本地表里的一行。
 */
public class UserAccountResp {
    /**
     * The uid is kept as a String here, while other beans in this package hold it as a long.
     */
    private String uid;
    private int gender;
    private String birthday;
    private String nickName;
    private int occupation;
    private String signature;
    private String residentionDetail;

    public UserAccountResp(String uid, int gender, String birthday, String nickName, int occupation,
                           String signature, String residentionDetail) {
        this.uid = uid;
        this.gender = gender;
        this.birthday = birthday;
        this.nickName = nickName;
        this.occupation = occupation;
        this.signature = signature;
        this.residentionDetail = residentionDetail;
    }

    public String getUid() {
        return uid;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOccupation() {
        return occupation;
    }

    public String getSignature() {
        return signature;
    }

    public String getResidentionDetail() {
        return residentionDetail;
    }
}
