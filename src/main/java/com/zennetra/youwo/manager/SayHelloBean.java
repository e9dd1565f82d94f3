/*
 * One saved row per greeted user, holding the user's uid.
 */
package com.zennetra.youwo.manager;

/**
 * 打过招呼（聊过天）的用户，SayHelloManager 存在数据库里的一行。
 */
public class SayHelloBean {
    public int id;
    public int uid;
}
