/*
 * Search result row wrapping a UserInfo, a PhoneBean or both, with a section header for grouping.
 * setUserInfo derives the header from the nickname the same way PhoneBean does, while setPhoneBean
 * replaces it with a fixed phone-contacts label, so whichever setter runs last decides the header.
 */
package com.zennetra.youwo.bean;

import android.text.TextUtils;

import com.easemob.util.HanziToPinyin;
import com.zennetra.youwo.php.bean.UserInfo;

public class SearchBean {
    private UserInfo userInfo;
    private PhoneBean phoneBean;
    private String header = "#";

    public String getHeader() {
        return header;
    }

    public final void setUserInfo(UserInfo mUserInfo) {
        this.userInfo = mUserInfo;
        setUserHearder(mUserInfo, this);

    }

    public final PhoneBean getPhoneBean() {
        return phoneBean;
    }

    public final UserInfo getUserInfo() {
        return userInfo;
    }

    public final void setHeader(String header) {
        this.header = header;
    }

    /**
     * mUserInfo must be non-null. Empty or digit-led nicknames map to '#'; otherwise the
     * uppercased pinyin initial of the first character is used, falling back to '#' when it is not
     * a letter a to z.
     */
    private static void setUserHearder(UserInfo mUserInfo, SearchBean beab) {
        String username = mUserInfo.nickname;
        if (TextUtils.isEmpty(username)) {
            beab.setHeader("#");
        } else if (Character.isDigit(username.charAt(0))) {
            beab.setHeader("#");
        } else {
            HanziToPinyin.Token token = HanziToPinyin.getInstance().get(
                    username.substring(0, 1)).get(0);
            beab.setHeader(token.target.substring(0, 1).toUpperCase());
            char header = beab.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                beab.setHeader("#");
            }
        }
    }

    public final void setPhoneBean(PhoneBean phoneBean) {
        this.phoneBean = phoneBean;
        header = "手机联系人";
    }

    /**
     * With both sources set, nickname A with contact B and number 123 gives 'A(B:123)'; with only
     * the phone contact it gives 'B(123)'. If userInfo is null, phoneBean must be set.
     */
    public final String getNickname() {
        String nickName = null;
        if (userInfo != null) {
            nickName = userInfo.nickname;
            if (phoneBean != null) {
                nickName += "(" + phoneBean.username + ":" + phoneBean.number
                        + ")";
            }
        } else {
            nickName = phoneBean.username + "(" + phoneBean.number + ")";
        }
        return nickName;
    }
}
