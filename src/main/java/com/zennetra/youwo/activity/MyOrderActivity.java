/*
 * Shows a user's 我要 entries in two tabs over a ViewPager, one for published entries and one for
 * enrolled ones, titled for the logged-in user or for another user by that user's sex. onCreate
 * reads userId and from_type from the launching intent and packs them into one Bundle that both
 * fragments get as arguments. It also compares userId with the logged-in uid to set isMe. The tabs
 * are built in initView only once a UserInfo is available: right away if getUserInfoById returns
 * one, otherwise when onGetUserInfo delivers it.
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
import com.zennetra.youwo.fragments.MyEnrollmentFragment;
import com.zennetra.youwo.fragments.MyOrderFragment;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.order_act_new)
public class MyOrderActivity extends TAActivity {

    private MainFragmentPagerAdapter mAdapter;

    private MyOrderActivity mAct;
    /**
     * Tab labels, in the same order as fragmentList: index 0 is the published list and index 1 the
     * enrolled list.
     */
    private String[] mTitles = {"发布的我要", "报名的我要"};

    /**
     * Filled by initView with the order fragment first and the enrollment fragment second; the
     * adapter and the tabs take their order from this list.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private MyOrderFragment mOrderFragment;
    private MyEnrollmentFragment mEnrollmentFragment;

    @ViewInject(R.id.tablayout)
    private TabLayout mTabLayout;

    @ViewInject(R.id.viewPager)
    private ViewPager mViewPager;

    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;

    private Resources mResources;
    private UserInfo mUserInfo;

    private int userId;
    private Bundle bundle;

    /**
     * Page indexes that match the fragment order in fragmentList.
     */
    public static final int MY_ORDER_FRAGMENT = 0x0000;
    public static final int MY_ENROLLMENT_FRAGMENT = 0x0001;

    /**
     * True when the viewed userId equals the logged-in user's uid; initView uses it to choose the
     * page title.
     */
    private boolean isMe = false;

    private int mFromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        if(intent != null){
            // Both extras default to 0 when absent, so a missing userId is compared as 0 with the
            // logged-in uid.
            userId = intent.getIntExtra("userId",0);
            mFromType = intent.getIntExtra("from_type",0);
        }

        // One Bundle is passed as arguments to both fragments, so they see the same userId and
        // from_type.
        bundle = new Bundle();
        if (userId == UserInfoManager.instance.getMyUserInfo().uid) {
            isMe = true;
        }

        bundle.putInt("userId", userId);
        bundle.putInt("from_type",mFromType);

        mAct = this;
        mResources = mAct.getResources();
        // The lookup may return a UserInfo now or deliver it later through onGetUserInfo, which
        // stores it and builds the view; on error nothing is built and the pager stays empty.
        mUserInfo = UserInfoManager.instance.getUserInfoById(userId,false,new UserInfoManager.GetUserInfoExCallBack() {
            @Override
            public void onGetUserInfo(UserInfo userInfo) {
                mUserInfo = userInfo;
                initView();
            }

            @Override
            public void onGetUserInfoError() {

            }
        });
        // Builds the view at once only when the lookup returned a result; otherwise initView waits
        // for the callback.
        if(mUserInfo != null ){
            initView();
        }
    }

    public void initView() {
        if (isMe) {
            mTvTopTitle.setText("我的我要");
        } else {
            mTitles = new String[]{"发布的我要", "报名的我要"};
            // A sex value of 1 gives the male title; any other value, 0 included, gives the female
            // one.
            if(mUserInfo.sex == 1) {
                mTvTopTitle.setText("他的我要");
            }else{
                mTvTopTitle.setText("她的我要");
            }
        }

        mOrderFragment = new MyOrderFragment();
        mOrderFragment.setArguments(bundle);
        mEnrollmentFragment = new MyEnrollmentFragment();
        mEnrollmentFragment.setArguments(bundle);

        fragmentList.add(mOrderFragment);
        fragmentList.add(mEnrollmentFragment);

        mAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, mTitles);

        // Tabs are created from the adapter's titles. The tab listener moves the pager and the
        // page-change listener moves the selected tab, so the two stay in step.
        mTabLayout.setTabsFromPagerAdapter(mAdapter);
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
    public void onclickBack(View v) {
        onBackPressed();
    }

}
