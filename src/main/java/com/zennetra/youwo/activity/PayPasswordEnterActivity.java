/*
 * Pay-password entry list with two rows: set or modify, depending on the user's isSetPayKey, and
 * forgot. controlView rebuilds mData from mUserInfo and notifies the adapter. It runs on create,
 * on a user-info update for the current user, and after a first-time set returns OK. Row 0 opens
 * the modify screen when a key exists, or the first-set screen for a result otherwise. Row 1 opens
 * the verification-code screen.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

// 支付密码设置入口
@ContentView(R.layout.normal_list_layout)
public class PayPasswordEnterActivity extends TAActivity implements UserInfoManager.UpdataUserInfoCallBack{

	@ViewInject(R.id.in_1)
	private Toolbar mToolbar;

	@ViewInject(R.id.tv_top_title)
	private TextView mTopTitleTextView;
	

	@ViewInject(R.id.list)
	private ListView mListView;
	
	/**
	 * Shares mData, whose order defines the row positions checked in the click listener.
	 */
	private BlackAdapter mAdapter = null;
	private List<String> mData = new ArrayList<String>();
	private UserInfo mUserInfo = null;
	private boolean isModify = false;
	private String keyWord = "";
	
	private final int REQUEST_SET_PAY_PASSWORD = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSupportActionBar(mToolbar);
		// The title fills the format's placeholder with an empty string.
		mTopTitleTextView.setText(String.format(getString(R.string.operation_pay_password), ""));
		
		mUserInfo = UserInfoManager.instance.getUserInfoById(UserInfoManager.instance.getMyUserInfo().uid);
		
		// The adapter must exist before controlView, because controlView calls
		// notifyDataSetChanged.
		mAdapter = new BlackAdapter(this, R.layout.notice_setting_item_layout, R.id.tv_name, mData);
		mListView.setAdapter(mAdapter);
		
		controlView();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Position 0 is the set or modify row and position 1 is the forgot row, matching
				// the order controlView adds them.
				if(position == 0){
					// 修改或设置支付密码
					if(isModify){
						Intent intent = new Intent(PayPasswordEnterActivity.this, SettingOrModifyPayPasswordActivity.class);
						intent.putExtra("isModify", isModify);
						startActivity(intent);
					}else{
						Intent intent = new Intent(PayPasswordEnterActivity.this, FirstSetPayPasswordActivity.class);
						startActivityForResult(intent, REQUEST_SET_PAY_PASSWORD);
					}
				}else if(position == 1){
					Intent intent = new Intent(PayPasswordEnterActivity.this, GetPayPasswordVCodeActivity.class);
					startActivity(intent);
				}
			}
		});
		
		UserInfoManager.instance.addUpdateCallBack(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UserInfoManager.instance.removeUpdateCallBack(this);
	}

	private void controlView(){
		// 0 means no pay key and 1 means one exists. Any other value keeps the earlier isModify
		// and keyWord, which start as false and "".
		if(mUserInfo.isSetPayKey == 0){
			isModify = false;
			keyWord = getString(R.string.setting);
		}else if(mUserInfo.isSetPayKey == 1){
			isModify = true;
			keyWord = getString(R.string.modify);
		}
		mData.clear();
		// Both rows share one format string. Only the inserted word differs: set or modify, or
		// forget.
		mData.add(String.format(getString(R.string.operation_pay_password), keyWord));
		mData.add(String.format(getString(R.string.operation_pay_password), getString(R.string.forget)));
		mAdapter.notifyDataSetChanged();
	}
	
	@OnClick(R.id.iv_top_back)
	public void backClick(View view) {
		onBackPressed();
	}

	/**
	 * Relies on ArrayAdapter to put each string into tv_name.
	 */
	class BlackAdapter extends ArrayAdapter<String> {

		public BlackAdapter(Context context, int resource,
				int textViewResourceId, List<String> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			return view;
		}
	}

	@Override
	public void onUserInfoUpdate(int uid) { 
		// Ignores updates for other users and re-reads the current user's info before rebuilding
		// the rows.
		if(uid == UserInfoManager.instance.getMyUserInfo().uid){
			mUserInfo = UserInfoManager.instance.getMyUserInfo();
			controlView();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case REQUEST_SET_PAY_PASSWORD:
				// Rebuilds the rows from mUserInfo, which the update callback may have refreshed
				// by this point.
				controlView();
				break;

			default:
				break;
			}
		}
	}
	
}
