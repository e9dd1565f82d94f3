/*
 * Shows the user's collected items on two tabs, each backed by its own fragment, and lets the
 * current tab clear its collection. onCreate asks UserInfoManager for the logged-in user. initView
 * builds the tabs either at once, when that call returns a user, or later from its callback.
 * initView hands the from_type extra to both fragments and links TabLayout and ViewPager in both
 * directions. The clear action picks the fragment by the pager's current index.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.MainFragmentPagerAdapter;
import com.zennetra.youwo.fragments.CollectCanOrderFragment;
import com.zennetra.youwo.fragments.CollectOrderFragment;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.order_act_new)
public class MyCollectionActivity extends TAActivity {

    @ViewInject(R.id.viewPager)
    private ViewPager mViewPager;
    @ViewInject(R.id.tablayout)
    private TabLayout mTabLayout;
    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;

    @ViewInject(R.id.tv_top_right)
    private TextView tv_top_right;

    private String[] mTitles; // tab的标题
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private MainFragmentPagerAdapter mAdapter;
    private CollectOrderFragment mOrderFragment;
    private CollectCanOrderFragment mCanOrderFragment;
    private UserInfo mUserInfo;
    private int userId;
    private boolean isMe = false;
    /**
     * Equal to the page indices of the order and can-order fragments as they are added in
     * initView.
     */
    public static final int ORDER = 0;
    public static final int CAN_ORDER = 1;
    private Resources mResources;
    private Bundle bundle;
    private MyOrderActivity mAct;

    private int mFromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        // The call may return null and supply the user later through the callback; the error
        // callback leaves the screen without tabs.
        mUserInfo = UserInfoManager.instance.getUserInfoById(UserInfoManager.instance.getMyUserInfo().uid, false, new UserInfoManager.GetUserInfoExCallBack() {
            @Override
            public void onGetUserInfo(UserInfo userInfo) {
                mUserInfo = userInfo;
                initView();
            }

            @Override
            public void onGetUserInfoError() {


            }
        });

        if (mUserInfo != null)
            initView();
    }


    public void initView() {
        mTvTopTitle.setText(getString(R.string.collection_title));
        // This right-side text serves as the clear button.
        tv_top_right.setText("清空");
        tv_top_right.setVisibility(View.VISIBLE);
        mTitles = getResources().getStringArray(R.array.collection_type);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0; the value reaches both fragments through their arguments.
            mFromType = intent.getIntExtra("from_type", 0);
        }
        // One Bundle is shared as the arguments of both fragments.
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", mFromType);
        mOrderFragment = new CollectOrderFragment();
        mOrderFragment.setArguments(bundle);
        mCanOrderFragment = new CollectCanOrderFragment();
        mCanOrderFragment.setArguments(bundle);
        // Add order sets page order: index 0 is the order fragment and index 1 the can-order one,
        // which clear relies on.
        fragmentList.add(mOrderFragment);
        fragmentList.add(mCanOrderFragment);
        mAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, mTitles);

        // 将tab和ViewPager绑定在一起
        mTabLayout.setTabsFromPagerAdapter(mAdapter);
        // Tapping a tab moves the pager, and the page listener added below moves the tab indicator
        // on swipes, keeping the two in sync.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mViewPager.setAdapter(mAdapter);
    }

    @OnClick(R.id.iv_top_back)
    private void back(View view) {
        onBackPressed();
    }

    @OnClick(R.id.toolbar_right_text)
    private void clear(View view) {
        // Any index other than 0 goes to the can-order fragment. Both fragments exist only after
        // initView has run.
        if (mViewPager.getCurrentItem() == 0) {
            mOrderFragment.clearSheetDlg();
        } else {
            mCanOrderFragment.clearSheetDlg();
        }
    }

}
