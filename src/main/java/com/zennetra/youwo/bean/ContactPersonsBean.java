/*
 * Groups a list of friend id strings, local contact User objects and an Android Handler.
 */
package com.zennetra.youwo.bean;

import android.os.Handler;

import com.lorletec.ywtx.hx.chat.entity.User;

import java.util.ArrayList;
import java.util.List;

public class ContactPersonsBean {

	public List<String> mHxFriends; //好友
	public ArrayList<User> mLocalContacts;
	public Handler mHandel;
}
