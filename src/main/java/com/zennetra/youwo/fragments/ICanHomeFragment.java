/*
 * Hosts a scrollable tab bar and a ViewPager of ChildCanListFragment pages, one page for each
 * label title. Titles come from the list saved under "iCanOderTableList", or from
 * SelectBean.iCanLabelFirst when nothing is saved. The selector opens SelectLabelTypeNewActivity
 * through the host activity. onActivityResult handles SELECT_LABEL results: it saves the chosen
 * list and rebuilds the pages, reusing child fragments whose title matches. Tab taps and page
 * swipes both log an analytics event indexed by position. toOrderTop forwards to the page
 * currently shown.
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

public class ICanHomeFragment extends Fragment implements TabLayout.OnTabSelectedListener {
    /**
     * Given to pagerAdapter in onCreateView and refilled in place by onActivityResult.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Titles in page order; index i names fragments.get(i).
     */
    private String[] tabTitle;
    private MainActivity mAct;
    @ViewInject(R.id.tabs)
    private TabLayout tabs;
    @ViewInject(R.id.child_layout)
    private ViewPager mChildCanViewPager;
    private int currentViewPagerItem;
    private MainFragmentPagerAdapter pagerAdapter;
    private ChildCanListFragment currentChildFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be MainActivity, or the cast throws ClassCastException.
        mAct = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment_layout = inflater.inflate(R.layout.fragment_child_layout, container, false);
        ViewUtils.inject(this, fragment_layout);
        // Scrollable mode lets any number of titles fit in the bar.
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setOnTabSelectedListener(this);
        // Must run before the loop because it fills tabTitle.
        initTablayoutView();
        for (int i = 0; i < tabTitle.length; i++) {
            ChildCanListFragment fragment = new ChildCanListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", tabTitle[i]);
            fragment.setArguments(bundle);
            fragment.setTitle(tabTitle[i]);
            fragments.add(fragment);
        }
        pagerAdapter = new MainFragmentPagerAdapter(getChildFragmentManager(), fragments, tabTitle);
        tabs.setTabsFromPagerAdapter(pagerAdapter);
        mChildCanViewPager.setAdapter(pagerAdapter);
        // The limit equals the title count, which keeps every created page alive while switching
        // tabs.
        mChildCanViewPager.setOffscreenPageLimit(tabTitle.length);
        // This listener moves the tab indicator with swipes; the next one logs events.
        mChildCanViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        mChildCanViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Constant.iCanEvent is indexed by page position, so it needs an entry for every
                // tab.
                MobclickAgent.onEvent(mAct, Constant.iCanEvent[position]);
                mChildCanViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return fragment_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only SELECT_LABEL results with RESULT_OK are handled.
        if (resultCode == Activity.RESULT_OK && requestCode == MainActivity.SELECT_LABEL) {
            if (data != null) {
                ArrayList<String> orderTypeList = data.getStringArrayListExtra("order_type");
                // The list is saved even when it is null or empty; pages are rebuilt only for a
                // non-empty list.
                SPUtil.saveObjectExt(mAct, "iCanOderTableList", orderTypeList);
                if (orderTypeList != null && orderTypeList.size() > 0) {
                    fragments.clear();
                    FragmentManager fragmentManager = getChildFragmentManager();
                    // Existing child fragments, searched by title so their pages can be reused.
                    List<Fragment> fragmentList = fragmentManager.getFragments();
                    tabTitle = new String[orderTypeList.size()];
                    for (int i = 0; i < orderTypeList.size(); i++) {
                        tabTitle[i] = orderTypeList.get(i);
                    }
                    for (int i = 0; i < tabTitle.length; i++) {
                        Fragment fragment;
                        // Reuse example: titles [A, B] becoming [B, C] keeps B's fragment and
                        // creates a new one for C.
                        Fragment fragmentTemp = getFragmentFromManager(tabTitle[i], fragmentList);
                        if (fragmentTemp != null) {
                            fragment = fragmentTemp;
                        } else {
                            // New pages get their title through the arguments bundle.
                            fragment = new ChildCanListFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("title", tabTitle[i]);
                            fragment.setArguments(bundle);
                        }
                        fragments.add(fragment);
                    }
                    // Titles are set before notifyDataSetChanged so the adapter reports the new
                    // labels; the tabs are rebuilt from it afterwards.
                    pagerAdapter.setTitles(tabTitle);
                    pagerAdapter.notifyDataSetChanged();
                    tabs.setTabsFromPagerAdapter(pagerAdapter);
                    // After a rebuild, jumps to the first page without animation.
                    mChildCanViewPager.setCurrentItem(0, false);
                    mChildCanViewPager.setOffscreenPageLimit(tabTitle.length);
                }
            }
        }
    }

    /**
     * Scans every fragment, so when several share the title the last one wins; returns null when
     * none match. mTitle must not be null.
     */
    private Fragment getFragmentFromManager(String title, List<Fragment> fragmentList) {
        Fragment result = null;
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof ChildCanListFragment) {
                ChildCanListFragment childFragment = (ChildCanListFragment) fragment;
                if (childFragment.mTitle.equals(title)) {
                    result = childFragment;
                }
            }
        }
        return result;
    }

    private void initTablayoutView() {
        // The stored object is cast to ArrayList; null means nothing has been saved yet.
        List<String> showSceneList = (ArrayList<String>) SPUtil.readObjectExt(mAct, "iCanOderTableList");
        if (showSceneList == null) {
            tabTitle = SelectBean.iCanLabelFirst;
        } else {
            tabTitle = new String[showSceneList.size()];
            for (int i = 0; i < showSceneList.size(); i++) {
                tabTitle[i] = showSceneList.get(i);
            }
        }
    }

    @OnClick(R.id.select_indicator)
    public void OrderListClick(View v) {
        // The current titles go as the preselected list, with single=false and isCan=true.
        Intent intent = new Intent(mAct, SelectLabelTypeNewActivity.class);
        if (tabTitle != null) {
            ArrayList<String> orderTypeList = new ArrayList<String>();
            for (int i = 0; i < tabTitle.length; i++) {
                orderTypeList.add(tabTitle[i]);
            }
            if (!orderTypeList.contains("附近")) {
            }
            intent.putExtra("order_type", orderTypeList);
            intent.putExtra("single", false);
            intent.putExtra("title", getString(R.string.select_label));
            intent.putExtra("isCan", true);
        }
        // Started on the activity with request code SELECT_LABEL.
        mAct.startActivityForResult(intent, MainActivity.SELECT_LABEL);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int pos = tab.getPosition();
        // Logs the same event as a swipe to this position.
        MobclickAgent.onEvent(mAct, Constant.iCanEvent[pos]);
        mChildCanViewPager.setCurrentItem(pos, false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Takes the fragment at the pager's current index from the adapter, then tells the page at
     * that index in fragments to scroll to its top.
     */
    public void toOrderTop() {
        if (mChildCanViewPager != null) {
            currentViewPagerItem = mChildCanViewPager.getCurrentItem();
            if (pagerAdapter != null) {
                currentChildFragment = (ChildCanListFragment) pagerAdapter.getItem(currentViewPagerItem);
            }
        }

        // Proceeds only when the adapter's fragment is also in fragments and the index is within
        // the list.
        if (fragments.size() > 0 && fragments != null && fragments.contains(currentChildFragment)) {
            if (fragments.size() > currentViewPagerItem) {
                ((ChildCanListFragment) fragments.get(currentViewPagerItem)).toOrderTop();
            }
        }
    }
}
