/*
 * Lists the people found by a shake. The list arrives as a serialized value under
 * "shake_People_Datas" in the Bundle the framework passes to processData. initData binds that list
 * to a GroupMemeberAdapter, shows the list and hides the progress area, and tapping a row opens
 * that person's profile by uid.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.GroupMemeberAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.GroupMemberBean;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAResponse;

import java.util.ArrayList;

@ContentView(R.layout.newly_visit_layout)
public class ShakePeopleActivity extends TAActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.lv_group_list)
	private ListView lv_group_list;
	private GroupMemeberAdapter mAdapter;
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;
	@ViewInject(R.id.name)
	private TextView title;
	private ArrayList<GroupMemberBean> mDatas = new ArrayList<GroupMemberBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("摇到的人");
		initData();
	}

	@Override
	public void processData(TAResponse response) {
		super.processData(response);
		// The response data is cast to a Bundle without a check; if the key is absent,
		// getSerializable returns null.
		mDatas = (ArrayList<GroupMemberBean>) ((Bundle) response.getData())
				.getSerializable("shake_People_Datas");
	}

	/**
	 * 初始化适配器
	 */
	private void initData() {
		// Replaces a null list with an empty one so the adapter and the click handler always have
		// a list to work with.
		if (mDatas == null) {
			mDatas = new ArrayList<>();
		}
		// The adapter is built with the application context rather than this activity.
		mAdapter = new GroupMemeberAdapter(MyApplication.instance, mDatas,
				R.layout.group_member_list_item);
		lv_group_list.setAdapter(mAdapter);
		lv_group_list.setOnItemClickListener(this);
		lv_group_list.setVisibility(View.VISIBLE);
		// The progress area is hidden here once the list is shown.
		ll_progress.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The target screen receives the member's uid as a long under "userId".
		bundle.putLong("userId", mDatas.get(position).getUid());
		doActivity(R.string.PersonInfoActivity, bundle);
	}

	/**
	 * 返回
	 */
	@OnClick({ R.id.back })
	public void BackLick(View ivew) {
		back();
	}
}
