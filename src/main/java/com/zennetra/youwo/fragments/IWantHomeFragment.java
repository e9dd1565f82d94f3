/*
 * Shows a scrollable tab strip over a ViewPager with one ChildOrderListFragment per tab title, all
 * hosted inside MainActivity. Titles come from the list persisted under "orderTableList", or from
 * SelectBean.allInterest when nothing is saved. The plus button sends the current titles to
 * SelectLabelTypeNewActivity. The returned list is saved, child fragments with matching titles are
 * reused, and the pager is rebuilt. Tab taps and swipes both log an analytics event by position
 * and keep tabs and pager in step, and toOrderTop forwards to the visible page's fragment.
 */
package com.zennetra.youwo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.SelectLabelTypeNewActivity;
import com.zennetra.youwo.adapter.MainFragmentPagerAdapter;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.utils.Constant;
import com.zennetra.youwo.utils.SPUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class IWantHomeFragment extends Fragment implements TabLayout.OnTabSelectedListener {
    @ViewInject(R.id.child_layout)
    private ViewPager mChildOrderViewPager;
    @ViewInject(R.id.tabs)
    private TabLayout tabs;
    private MainFragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private MainActivity mAct;
    private ChildOrderListFragment childOrderListFragment;
    private int currentViewPagerItem;
    private String[] tabTitle;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mAct = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment_layout = inflater.inflate(R.layout.fragment_child_layout, container, false);
        // Fills the @ViewInject fields and binds the @OnClick handler, so tabs and the pager are
        // non-null from onActivityCreated on.
        ViewUtils.inject(this, fragment_layout);

        return fragment_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setOnTabSelectedListener(this);
        // Must run before the loop below, because tabTitle is assigned only there.
        initTablayoutView();

        for (int i = 0; i < tabTitle.length; i++) {
            Fragment fragment = new ChildOrderListFragment();
            Bundle bundle = new Bundle();
            // Each child receives its tab title as the "title" argument; getFragmentFromManager
            // later matches children by this title.
            bundle.putString("title", tabTitle[i]);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        pagerAdapter = new MainFragmentPagerAdapter(this.getChildFragmentManager(), fragments, tabTitle);
        tabs.setTabsFromPagerAdapter(pagerAdapter);

        mChildOrderViewPager.setAdapter(pagerAdapter);
        // A limit equal to the tab count keeps every page instantiated, so fragments are not
        // destroyed while swiping.
        mChildOrderViewPager.setOffscreenPageLimit(tabTitle.length);


        // Moves the tab indicator as the pager swipes; the reverse direction is handled by
        // onTabSelected.
        mChildOrderViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        mChildOrderViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageSelected(int position) {
                // Constant.iWantEvent is indexed by page position, so it needs at least as many
                // entries as there are tabs.
                MobclickAgent.onEvent(mAct, Constant.iWantEvent[position]);
                mChildOrderViewPager.setCurrentItem(position, false);
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initTablayoutView() {
        // Saved tab list, or all interests when nothing was saved yet
        List<String> showSceneList = (ArrayList<String>) SPUtil.readObjectExt(mAct, "orderTableList");
        // A null value means no list was saved yet, for example on first launch.
        if (showSceneList == null) {
            tabTitle = SelectBean.allInterest;
        } else {
            tabTitle = new String[showSceneList.size()];
            for (int i = 0; i < showSceneList.size(); i++) {
                tabTitle[i] = showSceneList.get(i);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed selections leave tabs, fragments and the saved list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MainActivity.SELECT_LABEL && data != null) {
                ArrayList<String> orderTypeList = data.getStringArrayListExtra("order_type");
                //添签时候就保存到本地文件
                SPUtil.saveObjectExt(mAct, "orderTableList", orderTypeList);
                //fragment重新加载更新view
                if (orderTypeList != null) {
                    fragments.clear();
                    FragmentManager fragmentManager = getChildFragmentManager();
                    // The fragments the child manager currently holds; reusing the ones whose
                    // titles match keeps their state. For example, going from tabs [A, B] to [B,
                    // C] reuses B and creates a new fragment for C.
                    List<Fragment> fragmentList = fragmentManager.getFragments();
                    tabTitle = new String[orderTypeList.size()];
                    for (int i = 0; i < orderTypeList.size(); i++) {
                        tabTitle[i] = orderTypeList.get(i);
                    }
                    for (int i = 0; i < tabTitle.length; i++) {
                        Fragment fragment;
                        fragment = getFragmentFromManager(tabTitle[i], fragmentList);
                        if (fragment == null) {
                            fragment = new ChildOrderListFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("title", tabTitle[i]);
                            fragment.setArguments(bundle);
                        }
                        fragments.add(fragment);
                    }
                    // Titles must be replaced before notifyDataSetChanged so that the adapter and
                    // the tab strip read the new names.
                    pagerAdapter.setTitles(tabTitle);
                    pagerAdapter.notifyDataSetChanged();
                    tabs.setTabsFromPagerAdapter(pagerAdapter);
                    //设置当前页刷新
                    mChildOrderViewPager.setCurrentItem(0,false);
                    mChildOrderViewPager.setOffscreenPageLimit(tabTitle.length);

                }
            }
        }
    }

    /**
     *
     * @param title
     * @param fragmentList
     * @details  根据标题遍历，判断当前fragment是否已经存在于fragmentmanager中存在
     * @return
     */
    private Fragment getFragmentFromManager(String title, List<Fragment> fragmentList) {
        Fragment fragment = null;
        // The loop does not stop at a match, so when several fragments share a title, the last one
        // in the list is returned; null means none matched.
        for (Fragment fragmentTemp :fragmentList) {
            if (fragmentTemp instanceof ChildOrderListFragment) {
                ChildOrderListFragment fragmentTemp2 = (ChildOrderListFragment) fragmentTemp;
                if (fragmentTemp2.mTitle.equals(title)) {
                    fragment = fragmentTemp2;
                }
            }
        }
        return fragment;
    }

    //    加号点击事件
    @OnClick(R.id.orderlist_add)
    public void OrderListClick(View v) {
        Intent intent = new Intent(mAct, SelectLabelTypeNewActivity.class);
        // When tabTitle is null, the activity starts without any extras.
        if (tabTitle != null) {
            ArrayList<String> orderTypeList = new ArrayList<>();
            for (int i = 0; i < tabTitle.length; i++) {
                orderTypeList.add(tabTitle[i]);
            }
            intent.putExtra("order_type", orderTypeList);
            intent.putExtra("single", false);
            intent.putExtra("title", getString(R.string.select_label));
            intent.putExtra("isIWant", true);
        }

        // The request is started on the host activity, so this fragment's onActivityResult sees
        // the result only if the activity passes it on.
        mAct.startActivityForResult(intent, MainActivity.SELECT_LABEL);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Mirrors onPageSelected: a tap logs the same position-indexed event and switches pages
        // without animation.
        MobclickAgent.onEvent(mAct, Constant.iWantEvent[tab.getPosition()]);
        mChildOrderViewPager.setCurrentItem(tab.getPosition(), false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * Scrolls the visible page's list to the top. It checks that the adapter item is a
     * ChildOrderListFragment held in fragments and that the index is in range before forwarding
     * the call.
     */
    public void toOrderTop() {
        if (mChildOrderViewPager != null) {
            currentViewPagerItem = mChildOrderViewPager.getCurrentItem();
            if (pagerAdapter != null && pagerAdapter.getItem(currentViewPagerItem) instanceof ChildOrderListFragment) {
                childOrderListFragment = (ChildOrderListFragment) pagerAdapter.getItem(currentViewPagerItem);

            }
        }
        // The childOrderListFragment field still holds a fragment from an earlier call if the
        // adapter lookup above did not run this time.
        if (fragments.size() > 0 && fragments != null && fragments.contains(childOrderListFragment)) {
            if (fragments.size() > currentViewPagerItem) {
                if (pagerAdapter.getItem(currentViewPagerItem) instanceof ChildOrderListFragment) {
                    ((ChildOrderListFragment) fragments.get(currentViewPagerItem)).toOrderTop();
                }
            }

        }
    }
}
