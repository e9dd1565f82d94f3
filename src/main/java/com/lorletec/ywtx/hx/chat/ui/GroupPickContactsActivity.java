/*
 * Builds a multiple-choice list from the application's contact list and answers with the usernames
 * that were ticked. mUsernames and the displayed names stay index-aligned, so a checked row
 * position maps straight back to a username. Contacts without a cached nickname first show their
 * username. One GetUserBaseInfoCommand request then fetches them all, and its reply overwrites
 * those rows in place. The unnamed list records which row each request entry belongs to, and the
 * confirm click reads the checked positions against mUsernames.
 */
package com.lorletec.ywtx.hx.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.UserAccountReq;
import com.zennetra.youwo.bean.UserBaseInfo;
import com.zennetra.youwo.interfaces.CommandListener;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群成员: lists the contacts with check boxes. Confirming answers RESULT_OK with the chosen
 * usernames as the string list extra "newmembers", as NewGroupActivity reads it.
 */
@ContentView(R.layout.group_pick_contacts_layout)
public class GroupPickContactsActivity extends TAActivity {
	@ViewInject(R.id.tv_top_title)
	private TextView mTopTitleText;
	@ViewInject(R.id.list)
	private ListView mListView;

	/**
	 * Row i of the list shows mUsernames.get(i); confirmClick depends on this order never changing
	 * after onCreate.
	 */
	private List<String> mUsernames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTopTitleText.setText(R.string.pick_contacts);
		List<String> contacts = MyApplication.instance.getContactList();
		if (contacts != null) {
			mUsernames.addAll(contacts);
		}
		// A contact whose info is already cached shows its nickname; the others show their
		// username until their base info comes, fetched as the contacts tab fetches it.
		final List<String> names = new ArrayList<String>();
		// unnamed.get(k) is the row of the k-th request, so the k-th reply entry lands on that
		// row. Example: contacts "5", "7" with only 5 cached gives unnamed [1] and one request for
		// 7.
		final List<Integer> unnamed = new ArrayList<Integer>();
		List<UserAccountReq> requests = new ArrayList<UserAccountReq>();
		for (String username : mUsernames) {
			UserInfo userInfo = null;
			try {
				userInfo = UserInfoManager.instance.getUserInfoById(Integer.parseInt(username), false);
				// A username that is not a number throws before anything is added here, so it is
				// shown as-is and never fetched.
				if (userInfo == null || userInfo.nickname == null) {
					unnamed.add(names.size());
					requests.add(new UserAccountReq(Long.parseLong(username), false));
				}
			} catch (NumberFormatException e) {
			}
			// The name is added after the row index is taken, so names.size() above equals the
			// current row's index.
			names.add(userInfo != null && userInfo.nickname != null ? userInfo.nickname : username);
		}
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, names);
		mListView.setAdapter(adapter);
		// When every contact is cached or non-numeric there is nothing to fetch.
		if (requests.isEmpty()) {
			return;
		}
		TARequest request = new TARequest();
		request.setData(requests);
		MyApplication.instance.doCommand(getString(R.string.GetUserBaseInfoCommand), request,
				new CommandListener() {
					@Override
					public void onSuccess(TAResponse response) {
						// The answer is index-aligned with the request; a missing entry is null.
						UserBaseInfo[] infos = (UserBaseInfo[]) response.getData();
						// A null reply leaves every row showing its username.
						for (int i = 0; infos != null && i < infos.length; i++) {
							if (infos[i] != null && infos[i].nickName != null) {
								names.set(unnamed.get(i), new String(infos[i].nickName));
							}
						}
						// The adapter wraps the names list itself, so setting an entry and
						// notifying is enough to redraw it.
						adapter.notifyDataSetChanged();
					}
				}, false, false);
	}

	@OnClick(R.id.btn_confirm)
	public void confirmClick(View view) {
		ArrayList<String> members = new ArrayList<String>();
		SparseBooleanArray checked = mListView.getCheckedItemPositions();
		// Positions that were never checked read as false, so only ticked rows are returned; an
		// empty selection still answers RESULT_OK with an empty list.
		for (int i = 0; i < mUsernames.size(); i++) {
			if (checked.get(i)) {
				members.add(mUsernames.get(i));
			}
		}
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("newmembers", members));
		finish();
	}

	@OnClick(R.id.iv_top_left)
	public void backClick(View view) {
		onBackPressed();
	}
}
