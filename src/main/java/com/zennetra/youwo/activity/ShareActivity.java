/*
 * Shows three tabs (followed users, followers, groups) for choosing where to share something.
 * onCreate reads the share details from the intent; for an external ACTION_SEND it also takes the
 * first shared item's URI. It packs everything into one Bundle and gives that Bundle to three
 * fragments, which a ViewPager pages in step with a TabLayout. The top-right cancel button leaves
 * through onBackPressed.
 */
package com.zennetra.youwo.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.MainFragmentPagerAdapter;
import com.zennetra.youwo.fragments.GroupListFragment;
import com.zennetra.youwo.fragments.MyFollowerFragment;
import com.zennetra.youwo.fragments.MyFollowingFragment;
import com.zennetra.youwo.manager.UserInfoManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_share)
public class ShareActivity extends TAActivity{
	
	private static final String TAG = "ShareActivity";
	
	// Tab栏
    @ViewInject(R.id.tablayout)
    private TabLayout mTabLayout;
    // 页面滑动控件
    @ViewInject(R.id.viewPager)
    private ViewPager mViewPager;

    /**
     * These page indexes match the order in which fragments are added to fragmentList. The group
     * list is page 2 and has no constant.
     */
    public static final int MY_FOLLOWING_FRAGMENT = 0;
    public static final int MY_FOLLOWER_FRAGMENT = 1;
    
    private MainFragmentPagerAdapter mAdapter;
    
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Tab titles, in the same order as the fragments in fragmentList.
     */
    private String[] mTitles = {"我的关注","我的粉丝","我的群组"};
    
    @ViewInject(R.id.tv_top_left)
    private TextView mTvTopLeft;
	
	@ViewInject(R.id.tv_top_right)
    private TextView mTvTopRight;
	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	
	private ShareActivity mAct;

	private int mFromType;
	private long id;
	private String mShareId;
	private boolean isGroup;
	
	private String url,title,content,picUrl;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// finish() does not end onCreate, so when the user is not logged in the rest of the setup
		// below still runs before the activity closes.
		if (!UserInfoManager.ifLogin()) {
			Intent myIntent = new Intent(this, LoginActivity.class);
			startActivity(myIntent);
			this.finish();
		}
    	
    	Intent intent = this.getIntent();
    	Uri shareImage = null;
        if (intent != null) {
        	// Each extra falls back to 0, false or null when absent and is forwarded unchanged to
        	// the fragments.
        	mFromType = intent.getIntExtra("from_type", 0);
        	id = intent.getLongExtra("id", 0);
        	mShareId = intent.getStringExtra("share_id");
        	isGroup = intent.getBooleanExtra("is_group", false);
        	url = intent.getStringExtra("url");
        	title = intent.getStringExtra("title");
        	content = intent.getStringExtra("content");
        	picUrl = intent.getStringExtra("picUrl");
            String action = intent.getAction();
            
            // On API 16 and later, an incoming ACTION_SEND replaces mFromType with the fixed value
            // 0xff18 and takes the URI of the first ClipData item. Otherwise shareImage stays
            // null.
            if (action != null && action.equals(Intent.ACTION_SEND)) {
            	// 外部应用分享进来的图片
                if (Build.VERSION.SDK_INT >= 16) {
                	mFromType = 0xff18;
                	ClipData clipData = intent.getClipData();
                	shareImage = clipData.getItemAt(0).getUri();
                }
            	
            }
        }
        mAct = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        
        mTvTopLeft.setVisibility(View.GONE);
        mTvTopRight.setVisibility(View.VISIBLE);
        
        mTvTopRight.setText(getString(R.string.cancel));
        
        tv_top_title.setText(getString(R.string.order_share));
        
        
        // One Bundle instance goes to all three fragments, so they share the same from_type, ids,
        // link fields and shareImage.
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", mFromType);
        bundle.putLong("id", id);
        bundle.putString("share_id", mShareId);
        bundle.putBoolean("is_group", isGroup);
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("picUrl", picUrl);
        bundle.putParcelable("shareImage", shareImage);
        
        //创建我的关注Fragment
        MyFollowingFragment mFollowingFragment = new MyFollowingFragment();
        mFollowingFragment.setArguments(bundle);
        fragmentList.add(mFollowingFragment);
        //创建我的粉丝Fragment
        MyFollowerFragment mFollowerFragment = new MyFollowerFragment();
        mFollowerFragment.setArguments(bundle);
        fragmentList.add(mFollowerFragment);
        //创建我的群组Fragment
        GroupListFragment groupListFragment = new GroupListFragment();
        groupListFragment.setArguments(bundle);
        fragmentList.add(groupListFragment);


        mAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(),
                fragmentList, mTitles);

        // Tabs are built from the adapter's pages. Selecting a tab jumps the pager there without
        // scroll animation, and the listener below moves the tab indicator when the user swipes.
        mTabLayout.setTabsFromPagerAdapter(mAdapter);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            	mViewPager.setCurrentItem(tab.getPosition(),false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(
                mTabLayout));

        mViewPager.setAdapter(mAdapter);
	}
	
	/**
	 * The top-right text was relabelled as cancel in onCreate; tapping it backs out.
	 */
	@OnClick(R.id.tv_top_right)
    public void selectClick(View v) {
		onBackPressed();
	}
}
