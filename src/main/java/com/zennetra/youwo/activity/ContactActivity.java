/*
 * Shows the user's following and follower lists as two fragment tabs in a ViewPager, plus a popup
 * of contact actions. onCreate clears the friend red points and passes the incoming from_type to
 * both fragments. It links the TabLayout and ViewPager both ways, so a tab tap moves the pager and
 * a swipe moves the tab indicator. The top-right icon opens the popup through Tools.setContactPop
 * with this activity as listener. onItemClick turns the chosen action id into an activity launch,
 * and the left toolbar icon opens the phone contacts screen or the login screen.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.MainFragmentPagerAdapter;
import com.zennetra.youwo.bean.MyRedPoint;
import com.zennetra.youwo.fragments.MyFollowerFragment;
import com.zennetra.youwo.fragments.MyFollowingFragment;
import com.zennetra.youwo.manager.MyRedPointManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

import net.londatiga.android.QuickAction;

@ContentView(R.layout.contact_activity_layout)
public class ContactActivity extends TAActivity  implements QuickAction.OnActionItemClickListener, QuickAction.OnDismissListener{
	
	@ViewInject(R.id.tablayout)
	private TabLayout mTabLayout;
	
	@ViewInject(R.id.viewPager)
	private ViewPager mViewPager;
	
	@ViewInject(R.id.tv_top_left)
	private TextView mTvTopLeft;
	
	@ViewInject(R.id.iv_top_right_1)
	private ImageView mIvTopRight;
	
	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;

	private MainFragmentPagerAdapter mAdapter;
	
	private MyFollowingFragment mFollowingFragment;	//我的关注
	private MyFollowerFragment mFollowerFragment;	//我的粉丝
	
	/**
	 * Titles in the same order as fragmentList: index 0 is following and index 1 is follower,
	 * matching the two constants below.
	 */
	private String[] mTitles=new String[] {"我的关注","我的粉丝"};
	private List<Fragment> fragmentList=new ArrayList<Fragment>();
	
	private static final String TAG="ContactActivity";
	public static final int MY_FOLLOWING_FRAGMENT=0;
	public static final int MY_FOLLOWER_FRAGMENT=1;

	private int mFromType;
	
	private ContactActivity mAct;
	
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent=getIntent();
		if(intent!=null){
			// Falls back to 0 when the extra is absent; the value is forwarded unchanged to both
			// fragments.
			mFromType=intent.getIntExtra("from_type",0);
		}
		
		mAct =this;
		// Opening this screen removes pending friend red points; removal runs only when at least
		// one exists.
		List<Long> points= MyRedPointManager.instance.getRedPointType(MyRedPoint.RedPointType.FRIEND.ordinal());
		if(points.size()>0){
			MyRedPointManager.instance.removeByType(MyRedPoint.RedPointType.FRIEND.ordinal());
		}
		
		Toolbar toolbar=(Toolbar)findViewById(R.id.in_1);
		setSupportActionBar(toolbar);
		mIvTopRight.setVisibility(View.VISIBLE);
		mIvTopRight.setImageResource(R.drawable.more_add_icon);
		
		tv_top_title.setText(mAct.getString(R.string.me_fridends));
		
		// One Bundle serves both fragments, so each reads the same from_type.
		Bundle bundle=new Bundle();
		bundle.putInt("from_type", mFromType);
		
		mFollowingFragment=new MyFollowingFragment();
		mFollowingFragment.setArguments(bundle);
		
		mFollowerFragment=new MyFollowerFragment();
		mFollowerFragment.setArguments(bundle);
		
		fragmentList.add(mFollowingFragment);
		fragmentList.add(mFollowerFragment);
		mAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), fragmentList,mTitles);
		// Tabs are built from the adapter's titles before the pager itself gets the adapter.
		mTabLayout.setTabsFromPagerAdapter(mAdapter);
		
		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

			@Override
			public void onTabReselected(android.support.design.widget.TabLayout.Tab tab) {
				
			}

			@Override
			public void onTabSelected(android.support.design.widget.TabLayout.Tab tab) {
				// A tab tap drives the pager; the listener added below handles the reverse
				// direction.
				mViewPager.setCurrentItem(tab.getPosition());

			}

			@Override
			public void onTabUnselected(android.support.design.widget.TabLayout.Tab tab) {
				
			}	
			
		});
		
		// Pager swipes update the selected tab.
		mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
		mViewPager.setAdapter(mAdapter);
		
	}
	
	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) {
		// Action ids 1 to 3 each start one screen: add friends, the group list in contact-list
		// mode, or the scanner with type 1. Any other id does nothing.
		switch (actionId) {
			case 1:
				Intent addIntent=new Intent(this,AddFriendsActivity.class);
				startActivity(addIntent);
				break;
			case 2:
				Intent intent=new Intent(this,GroupListActivity.class);
				intent.putExtra("type", GroupListActivity.FromType.FROM_CONTACT_LIST.ordinal());
				startActivity(intent);
				break;
			case 3:
				Intent scanIntent=new Intent(this,MipcaActivityCapture.class);
				scanIntent.putExtra("type", 1);
				startActivity(scanIntent);
				break;
		}
	}
	
	@OnClick(R.id.tv_back)
	public void backClick(View view){
		onBackPressed();
	}

	@OnClick(R.id.iv_top_right_1)
	public void moreClick(View view){
		// Anchors the popup at the tapped icon and passes this activity as its listener.
		Tools.setContactPop(this, view, this, this, false);
	}

	@Override
	public void onDismiss() {
		
	}
	
	@OnClick(R.id.toolbar_left_icon)
	public void selectClick(View view){
		// Ignores a repeat tap within the window given to ClickUtil (1000). Users who are not
		// logged in go to LoginActivity instead of the contacts screen.
		if(!ClickUtil.isFastDoubleClick(1000)){
			if (!UserInfoManager.ifLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent=new Intent(this,ContactPersonsActivity.class);
				startActivity(intent);
			}
		}
	}
}
