/*
 * A mutable contact holder read by MyContactAdapter. header decides the section letter. myNick is
 * shown and searched, with username used for the display name when myNick is empty. gender goes to
 * the image loader with the head URL built from username.
 */
package com.lorletec.ywtx.hx.chat.entity;

/**
 * 通讯录里的一个联系人：环信用户名（即 uid）、昵称、自己给的备注名、手机通讯录里的名字、性别，
 * 按 header（首字母）分组显示，unreadMsgCount 用于 "新的朋友" 这类条目的未读数。
 */
public class User {
    private String username;
    private String nick;
    /**
     * Searched by MyContactAdapter; a null value is searched as "".
     */
    private String myNick;
    private String phoneNickName;
    /**
     * Only its first character is used, upper-cased; a null or empty header lands in the "#"
     * section.
     */
    private String header;
    private int gender;
    private int unreadMsgCount;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getMyNick() {
        return myNick;
    }

    public void setMyNick(String myNick) {
        this.myNick = myNick;
    }

    public String getPhoneNickName() {
        return phoneNickName;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }
}
