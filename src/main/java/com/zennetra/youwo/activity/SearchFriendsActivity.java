/*
 * Shows the user's contacts as a searchable list. initData wires up the adapter, list touches and
 * the search box, shows a loading dialog and calls loadContactData. That method turns the
 * application's contact id list into one batch request for base user info. The success callback
 * builds User entries into mDatas, sorts them by header and posts a message to mHandler, which
 * swaps the loading dialog for the list or the empty tip. Tapping a row opens a single chat with
 * that contact's uid.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.SearchFriendsAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.UserAccountReq;
import com.zennetra.youwo.bean.UserBaseInfo;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.hx.chat.entity.User;
import com.lorletec.ywtx.hx.chat.myviews.WDProgressDialog;
import com.lorletec.ywtx.hx.chat.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@ContentView(R.layout.search_friends_act)
public class SearchFriendsActivity extends TAActivity {

	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.et_search_friends)
	private EditText etSearch;
	@ViewInject(R.id.empty_tips)
	private TextView emptyTips;

	private TAActivity mAct;
	private WDProgressDialog progressDlg;
	private SearchFriendsAdapter mAdapter;
	/**
	 * The same list object is given to the adapter in initData and to refreshData after loading,
	 * so rows follow whatever the loader puts here.
	 */
	private List<User> mDatas = new ArrayList<User>();
	private InputMethodManager inputMethodManager;
	private final int LOAD_USER_DATA_SUC = 1;
	private final int LOAD_USER_DATA_FAILED = 2;
	/**
	 * Built while the activity is constructed on the main thread, so its messages run there and
	 * can change views on behalf of the request callback.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_USER_DATA_SUC:
				list.setVisibility(View.VISIBLE);
				emptyTips.setVisibility(View.GONE);
				if (progressDlg != null && progressDlg.isShowing()) {
					// The dialog is dismissed so its window does not stay attached to the activity.
					progressDlg.dismiss();
				}

				// Runs after the dialog closes, so the adapter receives the list already sorted.
				mAdapter.refreshData(mDatas);
				break;
			// Reached both for a null or empty reply and for a failed request; the failure text
			// then takes the place of the list.
			case LOAD_USER_DATA_FAILED:
				list.setVisibility(View.GONE);
				emptyTips.setVisibility(View.VISIBLE);
				emptyTips
						.setText(getString(R.string.search_friends_failed_tips));
				if (progressDlg != null && progressDlg.isShowing())
					progressDlg.dismiss();
				break;
			}
		};
	};;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAct = this;
		initData();
	}

	public void initData() {
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mAdapter = new SearchFriendsAdapter(SearchFriendsActivity.this, mDatas,
				R.layout.search_friends_adapter);
		list.setAdapter(mAdapter);
		emptyTips.setVisibility(View.GONE);

		// Closed by mHandler on either outcome, or in loadContactData when there are no contacts.
		progressDlg = WDProgressDialog.getProgress(mAct, "正在加载中", null);
		progressDlg.show();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Username holds the uid as a decimal string, as set in loadContactData; the chat reads it as a number.
				bundle.putInt("chatUid", Integer.parseInt(mDatas.get(position).getUsername())); // uid
				bundle.putInt("chatType", ChatActivity.CHATTYPE_SINGLE); // 单发
				bundle.putBoolean("isContact", true);
				mAct.doActivity(R.string.YouWoChatActivity, bundle);
			}
		});
		list.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard only when the window is not already in the hidden input state
				// and some view holds focus, because the window token is taken from that focused
				// view.
				if (mAct.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					if (mAct.getCurrentFocus() != null)
						inputMethodManager.hideSoftInputFromWindow(mAct
								.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returning false leaves the touch unconsumed, so the list still scrolls and still
				// gets item clicks.
				return false;
			}

		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change, including clearing the box, is passed on so the adapter always
				// works from the current text.
				mAdapter.setSearchContent(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		loadContactData();
	}

	/**
	 * 加载联系人数据
	 */
	private void loadContactData() {
		// Cleared first so that loading again does not duplicate rows.
		mDatas.clear();
		List<String> users = MyApplication.instance.getContactList();
		if (users != null && users.size() > 0) {
			// One request entry per contact id, in the same order as the contact list.
			UserAccountReq[] data = new UserAccountReq[users.size()];
			if (users != null && users.size() > 0) {
				for (int i = 0; i < users.size(); i++) {
					data[i] = new UserAccountReq(Tools.getLong(users.get(i)),
							false);
				}
			}
			if (users != null) {
				TARequest request = new TARequest();
				request.setData(data);
				MyApplication.instance.doCommand(
						getString(R.string.GetUserBaseInfoCommand), request,
						new TAIResponseListener() {

							@Override
							public void onStart() {

							}

							@Override
							public void onSuccess(TAResponse response) {
								// Null entries in the reply are skipped, so mDatas can hold fewer
								// users than were requested.
								UserBaseInfo[] userAccount = (UserBaseInfo[]) response
										.getData();
								if (userAccount != null
										&& userAccount.length > 0) {
									for (UserBaseInfo userInfo : userAccount) {
										if (userInfo != null) {
											User user = new User();
											// The nickname is turned into a String using the
											// platform default charset.
											String myNick = new String(
													userInfo.nickName);
											user.setMyNick(myNick);
											user.setNick(myNick);
											user.setUsername(userInfo.uid + "");
											// Sets the header that the comparator below sorts on.
											Tools.setUserHearder(myNick, user);
											mDatas.add(user);
										}
									}
									Collections.sort(mDatas,
											new Comparator<User>() {
												@Override
												public int compare(User lhs,
														User rhs) {
													// Pairs where either header is null compare as
													// equal, and Collections.sort is stable, so such
													// users keep the order of the reply; headers "B"
													// then "A" come out as "A" then "B".
													int temp = 0;
													if (rhs.getHeader() != null
															&& lhs.getHeader() != null) {
														temp = lhs.getHeader()
																.compareTo(
																		rhs.getHeader());
													}
													return temp;
												}
											});
									mHandler.sendEmptyMessage(LOAD_USER_DATA_SUC);
								} else {
									mHandler.sendEmptyMessage(LOAD_USER_DATA_FAILED);
								}

							}

							@Override
							public void onRuning(TAResponse response) {

							}

							@Override
							public void onFinish() {

							}

							@Override
							public void onFailure(TAResponse response) {
								mHandler.sendEmptyMessage(LOAD_USER_DATA_FAILED);
							}
						}, false, false);
			}

		} else {
			// With no contacts no request is sent, and the empty tip replaces the list only if the
			// dialog was still showing.
			if (progressDlg != null && progressDlg.isShowing()) {
				progressDlg.dismiss();
				list.setVisibility(View.GONE);
				emptyTips.setVisibility(View.VISIBLE);
			}
		}

	}

	@OnClick(R.integer.search_friends_back)
	private void back(View v) {
		justFinishCurrent();
	}

}
