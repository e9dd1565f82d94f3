/*
 * Carries one row for the member, nearby or shake lists; the public fields are read directly as
 * well as through the getters, and type tells a person row from a list button.
 */
package com.zennetra.youwo.bean;

import com.zennetra.youwo.php.bean.UserInfo;

import java.io.Serializable;

/**
 * 群成员 / 附近的人 / 摇到的人的一项。type 为 ADD、REDUCE 时是成员列表末尾的 "加人"、"减人" 按钮。
 */
public class GroupMemberBean implements Serializable {
    public static final int ADD = 1;
    public static final int REDUCE = 2;

    public long uid;
    public String nickname;
    public int gender;
    public int age;
    /** 与自己的距离（米） */
    public long distance;
    public boolean isChecked;
    /** 0 为普通成员，ADD / REDUCE 为按钮 */
    public int type;
    /**
     * This is the php.bean UserInfo, not the socket-era UserInfo in the bean package.
     */
    public UserInfo userInfo;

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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
