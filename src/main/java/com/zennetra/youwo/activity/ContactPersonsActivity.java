/*
 * Lists the contacts returned by Tools.getContactList. initData shows the progress view, reads the
 * contacts, attaches the adapter, and then posts GET_PHONE_NUMBERS_SUCCESS or NO_PHONE_NUMBER.
 * mHandler applies the matching visibility of the progress view, the list and the empty tip.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.ContactPersonAdapter;
import com.zennetra.youwo.bean.PhoneBean;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;

@ContentView(R.layout.contact_persons_act)
public class ContactPersonsActivity extends TAActivity {
	
	@ViewInject(R.id.lv_contact_friends)
	private ListView lvContactFriends;
	
	@ViewInject(R.id.tv_top_title)
	private TextView mTitleTextView;
	
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	
	@ViewInject(R.id.empty_tips)
	private TextView emptyTips;
	
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;
	private ArrayList<PhoneBean> mLocalContacts;
	private ContactPersonAdapter mAdapter;
	protected static final int GET_PHONE_NUMBERS_SUCCESS = 1;
	protected static final int GET_PHONE_NUMBERS_FAILED = 2;
	protected static final int NO_PHONE_NUMBER = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toolbar toolbar=(Toolbar)findViewById(R.id.in_1);
		setSupportActionBar(toolbar);
		mTitleTextView.setText(R.string.communication_contact);
		initData();
	}
	
	/**
	 * The contacts are read directly on the calling thread. The view switch goes through mHandler,
	 * so it runs after onCreate returns.
	 */
	private void initData() {

		ll_progress.setVisibility(View.VISIBLE);
		lvContactFriends.setVisibility(View.GONE);
		
		mLocalContacts = Tools.getContactList();
		mAdapter = new ContactPersonAdapter(this, mLocalContacts);
		lvContactFriends.setAdapter(mAdapter);
		
		// An empty result goes to NO_PHONE_NUMBER, which shows the empty tip and a toast instead
		// of the list.
		if (mLocalContacts.size() > 0) {
			mHandler.sendEmptyMessage(GET_PHONE_NUMBERS_SUCCESS);
		}
		else{
			mHandler.sendEmptyMessage(NO_PHONE_NUMBER);
		}
	}
	
	@OnClick(R.id.tv_back)
	private void back(View v){
		finish();
	}

	/**
	 * Every case ends with the progress view hidden; the list and the empty tip swap visibility
	 * depending on the case.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PHONE_NUMBERS_SUCCESS:
				// 更新列表
				mAdapter.refreshData(mLocalContacts);
				ll_progress.setVisibility(View.GONE);
				lvContactFriends.setVisibility(View.VISIBLE);
				// Re-checks the size so a success message with no rows still shows the empty tip.
				if (mLocalContacts.size() <= 0) {
					
					emptyTips.setVisibility(View.VISIBLE);
					lvContactFriends.setVisibility(View.GONE);
					
				} else {
					emptyTips.setVisibility(View.GONE);
					lvContactFriends.setVisibility(View.VISIBLE);
				}
				break;
			case GET_PHONE_NUMBERS_FAILED:
				// Shows the list as it stands plus a long toast; nothing is reloaded.
				ll_progress.setVisibility(View.GONE);
				lvContactFriends.setVisibility(View.VISIBLE);
				T.showLong(ContactPersonsActivity.this, "更新失败");
				break;
			case NO_PHONE_NUMBER:
				emptyTips.setVisibility(View.VISIBLE);
				lvContactFriends.setVisibility(View.GONE);
				ll_progress.setVisibility(View.GONE);
				T.showLong(ContactPersonsActivity.this, "没有联系人");
				break;
			}
			return false;
		}
	});
}
