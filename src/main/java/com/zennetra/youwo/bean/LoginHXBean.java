/*
 * Holds the chat-service username and password as two plain properties, filled by setters before
 * the command reads them back.
 */
package com.zennetra.youwo.bean;

/**
 * LoginHXCommand 的请求数据：环信账号和密码。
 */
public class LoginHXBean {
    private String hxUsername;
    private String hxPassword;

    public String getHxUsername() {
        return hxUsername;
    }

    public void setHxUsername(String hxUsername) {
        this.hxUsername = hxUsername;
    }

    public String getHxPassword() {
        return hxPassword;
    }

    public void setHxPassword(String hxPassword) {
        this.hxPassword = hxPassword;
    }
}
