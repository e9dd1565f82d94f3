/*
 * Shows a grid of interest names handed over in a Bundle. processData takes the list from the
 * response's Bundle under "interestNames". initData, called from onCreate, builds the adapter from
 * that list and attaches it to the grid. The back label leaves through TAActivity's back().
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.LookInterestAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAResponse;

import java.util.ArrayList;

/**
 * 查看兴趣爱好Activity
 * 
 */

@ContentView(R.layout.look_over_interest)
public class LookInterestActivity extends TAActivity {

	@ViewInject(R.id.gv_look_interest)
	private GridView gv_look_interest;

	private ArrayList<String> interestNames;

	private LookInterestAdapter mAdapter;

	@Override
	public void processData(TAResponse tarp) {
		super.processData(tarp);
		Bundle bundle = (Bundle) tarp.getData();
		interestNames = bundle.getStringArrayList("interestNames");
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	private void initData() {
		
		// The adapter is built only if none exists, so a repeated call reuses it.
		if (mAdapter == null) {
			mAdapter = new LookInterestAdapter(this,interestNames);
		}
		gv_look_interest.setAdapter(mAdapter);
	}

	@OnClick(R.id.tv_back)
	private void back(View v) {
		back();
	}
	
	
}
