/*
 * Finds people near the device's location and shows them on two ViewPager pages, a list fragment
 * and a map fragment, that share one data list. Control runs from a location request to
 * onReceiveLocation, which stores the position as JSON and posts LOCATION_SUCCESS to mHandler. The
 * handler then calls getNearbyPeople, whose callback rebuilds mDatas and posts SHOW_LIST or ERROR
 * so that the fragments are refreshed from the handler. Choosing a sex filter or pulling to
 * refresh restarts the same chain with a new location request. Users who are not logged in are
 * sent to LoginActivity and this screen closes before any of it is set up.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.MainFragmentPagerAdapter;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.bean.NewVisitorBean;
import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.fragments.NearbyListFragment;
import com.zennetra.youwo.fragments.NearbyMapFragment;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetNearbyUser;
import com.zennetra.youwo.php.bean.NearbyUsers;
import com.zennetra.youwo.utils.BDUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;

@ContentView(R.layout.nearby_activity_layout)
public class NearbyPeopleActivity extends TAActivity implements AdapterView.OnItemClickListener, BDLocationListener, SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.name)
    private TextView title;

    @ViewInject(R.id.iv_list_or_map)
    private SimpleDraweeView iv_list_or_map;

    /**
     * Message codes for mHandler: LOCATION_SUCCESS starts the network query, and the other two
     * deliver its outcome.
     */
    private static final int SHOW_LIST = 0;
    private static final int ERROR = 1;
    private static final int LOCATION_SUCCESS = 2;
    /**
     * Page indices; they match the order in which initData adds the fragments.
     */
    private final int LIST = 0;
    private final int MAP = 1;
    private ArrayList<NewVisitorBean> mDatas = new ArrayList<>();
    /**
     * Sex filter sent with the query: 0 shows everyone, while 2 and 1 are set by the action
     * sheet's women-only and men-only choices.
     */
    private int sex = 0;
    /**
     * JSON holding the last received latitude and longitude; it stays null until the first
     * location arrives.
     */
    private String position;

    /**
     * Built during field initialization on the main thread, so every message, including those sent
     * from the network callback, is handled there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_LIST:
                    // Both fragments get the same list instance, so the list page and the map page
                    // show the same results.
                    if (mDatas != null) {
                        mListFragment.refreshList(mDatas);
                        mMapFragment.refreshMap(mDatas);
                    }
                    break;
                case ERROR:
                    com.zennetra.youwo.utils.T.showLong(NearbyPeopleActivity.this, "查询周边失败");
                    // Both fragments are told of the failure after the long toast.
                    mListFragment.refreshFail();
                    mMapFragment.refreshFail();
                    break;
                case LOCATION_SUCCESS:
                    getNearbyPeople();
                    break;
            }
            return false;
        }
    });

    @ViewInject(R.id.viewPager)
    private ViewPager mViewPager;

    //列表或者地图
    private NearbyListFragment mListFragment = null;
    private NearbyMapFragment mMapFragment = null;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        // initData runs only for a logged-in user; otherwise the fragments stay null and no
        // location is requested, so the handler never receives a message.
        if (!UserInfoManager.ifLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            // Closes this screen right after LoginActivity is started.
            onBackPressed();
        } else {
            title.setText("附近的人");
            initData();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        // Replaces the list created at field initialization before any request can fill it.
        mDatas = new ArrayList<>();
        mListFragment = new NearbyListFragment();
        mMapFragment = new NearbyMapFragment();


        fragments.add(mListFragment);
        fragments.add(mMapFragment);
        // 设置预加载的页数
        mViewPager.setOffscreenPageLimit(1);
        // true reverses the drawing order, so the first page draws above the second one while it
        // fades and shrinks in ChangePageTransformer.
        mViewPager.setPageTransformer(true, new ChangePageTransformer());
        mViewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), fragments));

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case LIST:
                        iv_list_or_map.setImageResource(R.drawable.home_order_nearbyuser);
                        // showList records which page is visible for showListOrMapClick: false on
                        // the list page, true on the map page.
                        showList = false;
                        break;
                    case MAP:
                        iv_list_or_map.setImageResource(R.drawable.nearby_list_icon);
                        // The map is refreshed again on its first selection after each successful
                        // query; clearing the flag makes later swipes skip the redraw.
                        if(isNeedLoadMap){
                            mMapFragment.refreshMap(mDatas);
                            isNeedLoadMap = false;
                        }
                        showList = true;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts the chain; the result arrives in onReceiveLocation because this activity is
        // passed as the listener.
        BDUtil.requestLocation(this);

    }

    /**
     * Starts true, and each successful query sets it back to true.
     */
    private boolean isNeedLoadMap = true;

    private boolean showList = false; //为true时当前显示地图，点击切回列表

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PersonInfoActivity.class);
        // position indexes mDatas directly, so the clicked list must be in mDatas order.
        intent.putExtra("showUID", mDatas.get(position).uid);
        startActivity(intent);
    }


    @OnClick(R.id.iv_back)
    public void BackLick(View view) {
        onBackPressed();
    }


    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        GISInfo gisInfo = new GISInfo();
        gisInfo.latitude = bdLocation.getLatitude();
        gisInfo.longitude = bdLocation.getLongitude();
        // Only the position string is stored here; the query itself runs from the handler.
        position = gisInfo.toJson();
        mHandler.sendEmptyMessage(LOCATION_SUCCESS);
    }


    private void getNearbyPeople() {
        ProtocolGetNearbyUser.Send(position, sex, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T result) {
                // Set before parsing so the next switch to the map page redraws it with the new
                // list.
                isNeedLoadMap = true;
                // Cleared before the null check, so after a response without a user array mDatas
                // is empty while ERROR is posted.
                mDatas.clear();
                NearbyUsers uidArray = (NearbyUsers) result;
                // A null array counts as failure; an empty array still posts SHOW_LIST and shows
                // an empty result.
                if (uidArray.nearbyUsers != null) {
                    for (int i = 0; i < uidArray.nearbyUsers.length; i++) {
                        NewVisitorBean bean = new NewVisitorBean();
                        bean.uid = uidArray.nearbyUsers[i].uid;
                        bean.distance = uidArray.nearbyUsers[i].distance;
                        // position holds longitude first, then latitude: for {116.4, 39.9},
                        // longitude is 116.4 and latitude is 39.9.
                        bean.longitude = uidArray.nearbyUsers[i].position[0];
                        bean.latitude = uidArray.nearbyUsers[i].position[1];
                        bean.lastLoginTime = uidArray.nearbyUsers[i].lastLoginTime;
                        mDatas.add(bean);
                    }
                    mHandler.sendEmptyMessage(SHOW_LIST);
                } else {
                    mHandler.sendEmptyMessage(ERROR);
                }

            }

            @Override
            public void onFailure(int errocode, String msg) {
                mHandler.sendEmptyMessage(ERROR);
            }
        });

    }

    /**
     * Each choice sets sex and then requests a fresh location instead of querying directly,
     * because the query runs only when LOCATION_SUCCESS is handled.
     */
    @OnClick(R.id.rt_select_sex)
    private void onSelectSex(View view) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true).addSheetItem("只看女生", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which, String name) {
                                sex = 2;
                                BDUtil.requestLocation(NearbyPeopleActivity.this);
                            }
                        }).addSheetItem("只看男生", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which, String name) {
                        sex = 1;
                        BDUtil.requestLocation(NearbyPeopleActivity.this);

                    }
                }).addSheetItem("查看全部", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which, String name) {
                        sex = 0;
                        BDUtil.requestLocation(NearbyPeopleActivity.this);
                    }
                });
        actionSheetDialog.show();

    }

    @OnClick(R.id.iv_list_or_map)
    public void showListOrMapClick(View view) {
        // Toggles between page 0 and page 1; onPageSelected also updates showList and the icon for
        // the new page.
        if (showList) {
            mViewPager.setCurrentItem(0);
            showList = false;
        } else {
            mViewPager.setCurrentItem(1);
            showList = true;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh reuses the location-first chain, so the query uses the current position and
        // the current sex filter.
        BDUtil.requestLocation(this);
    }

    /**
     * As a page moves right off screen it fades and shrinks in place, while a page moving left
     * slides normally.
     */
    class ChangePageTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            if (position < -1) { // [-infinity, -1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                // Resets any scale or translation left from an earlier swipe, because the same
                // page views are reused.
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);

            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);
                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);
                // Scale falls linearly from 1 at position 0 to MIN_SCALE at position 1. At
                // position 0.5, alpha is 0.5, the translation is minus half the page width so the
                // page stays put, and scale is 0.75 + 0.25 × 0.5 = 0.875.
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

}
