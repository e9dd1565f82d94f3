/*
 * Phone contact with name, number and an optional linked UserInfo; the two-argument constructor
 * derives an index header letter from the name's first character.
 */
package com.zennetra.youwo.bean;

import android.text.TextUtils;

import com.easemob.util.HanziToPinyin;
import com.zennetra.youwo.php.bean.UserInfo;

public class PhoneBean {

    public String username;
    public long number;
    public UserInfo userInfo;

    public PhoneBean() {

    }

    public PhoneBean(String mname, long mnumber) {
        this.username = mname;
        this.number = mnumber;

        setUserHearder();
    }

    private void setUserHearder() {
        // Empty names and names that start with a digit get '#'.
        if (TextUtils.isEmpty(username)) {
            setHeader("#");
        } else if (Character.isDigit(username.charAt(0))) {
            setHeader("#");
        } else {
            // The first character goes through HanziToPinyin and the first letter of the result is
            // uppercased, e.g. a name starting with 'z' gives 'Z'; anything outside a to z falls
            // back to '#'.
            HanziToPinyin.Token token = HanziToPinyin.getInstance().get(
                    username.substring(0, 1)).get(0);
            setHeader(token.target.substring(0, 1).toUpperCase());
            char header = getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                setHeader("#");
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this default never overwrites the
     * derived header; the no-argument constructor keeps '#'.
     */
    private String header = "#";

    public final String getHeader() {
        return header;
    }

    public final void setHeader(String header) {
        this.header = header;
    }
}
