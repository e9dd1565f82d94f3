/*
 * Hosts a two-page ViewPager holding an IWantHomeFragment and an ICanHomeFragment, and keeps
 * MainActivity's top tab on the same index as the selected page. InitViewPager reuses instances of
 * those two fragments that are already in the fragment manager and creates new ones otherwise.
 * addTable forwards an activity result to the page now shown, and toListOrderTop asks both pages
 * to go to their top. onAttach casts the host to MainActivity, so only that activity can hold this
 * fragment.
 */
package com.zennetra.youwo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.views.ViewPagerCompat;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页订单
 *            最外层列表，有"想要的东西"和"能给的东西"两页
 */
public class OrderListFragment extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Set in onAttach by a cast; a different host activity throws ClassCastException there.
     */
    public MainActivity mAct;// 所在的Activity
    private View fragment_layout;
    private ArrayList<Fragment> fragmentsList;//Fragment集合
    Resources resources;//资源
    private int currIndex = 0;// 当前页卡编号
    private int offset = 0;// 偏移量
    public static final int num = 2; //两页
    @ViewInject(R.id.order_home_viewPager)
    private ViewPagerCompat order_home_viewPager;

    /**
     * Held as Fragment and cast back to the concrete page types when they are called; both
     * InitViewPager and toListOrderTop fill them.
     */
    Fragment iWanthome,iCanhome;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAct = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent and kept so InitViewPager can use it from onActivityCreated.
        fragment_layout = inflater.inflate(R.layout.youwo_fragment_order_list_total, null);
        ViewUtils.inject(this,fragment_layout);
        return fragment_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resources = getResources();
        InitViewPager(fragment_layout);
    }

    /**
     * 填充fragment
     * 初始化ViewPager
     * @param parentView
     */
    private void InitViewPager(View parentView)
    {
        fragmentsList = new ArrayList<Fragment>();

        // Searches the manager's existing fragments so that restored page instances are reused
        // instead of adding second copies.
        FragmentManager fragmentManager = getFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
                for (Fragment f : fragments) {
                    if (f instanceof IWantHomeFragment) {
                        iWanthome = (IWantHomeFragment)f;
                    }
                    if (f instanceof ICanHomeFragment) {
                        iCanhome = (ICanHomeFragment)f;
                    }
                }
            }
        if(iWanthome == null) iWanthome = new IWantHomeFragment();
        if(iCanhome == null) iCanhome = new ICanHomeFragment();
        fragmentsList.add(iWanthome);
        fragmentsList.add(iCanhome);
        // The adapter uses the activity's support fragment manager, and the list order fixes page
        // 0 as IWant and page 1 as ICan.
        order_home_viewPager.setAdapter(new MyFragmentPagerAdapter(mAct.getSupportFragmentManager(), fragmentsList));
        order_home_viewPager.setOnPageChangeListener(this);//添加事件监听
        // Selects page 0 and also sets tab 0 directly, so the tab matches even when no page-change
        // event fires.
        switchPager(0);
        mAct.mainSwitchTopTab(0);

    }

    public void switchPager(int position){
        order_home_viewPager.setCurrentItem(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    /**
     * 上方滚动
     * @param position 表示选中界面
     */
    @Override
    public void onPageSelected(int position) {
        // Keeps the activity's top tab index equal to the page index.
        mAct.mainSwitchTopTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 卡片内容的适配器（集合）
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter{
        /**
         * getCount and getItem read the list given to the two-argument constructor.
         */
        private ArrayList<Fragment> fragmentsList;
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragmentsList=fragments;
        }

        @Override
        public int getCount()
        {
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragmentsList.get(position);
        }
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    /**
     * 刷新添加表格
     * 把结果转交给当前页的fragment
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void addTable(int requestCode, int resultCode, Intent data){
            // Does nothing before the pager is injected; otherwise page 0 receives the result in
            // IWantHomeFragment and any other page in ICanHomeFragment.
            if(order_home_viewPager != null){
                if (order_home_viewPager.getCurrentItem() == 0) {
                    if(iWanthome != null)
                        ((IWantHomeFragment) iWanthome).onActivityResult(requestCode, resultCode,data);
                }else{
                    if(iCanhome != null)
                        ((ICanHomeFragment) iCanhome).onActivityResult(requestCode, resultCode,data);
                }
            }

    }

    /**
     * 更新到顶部
     */
    public void toListOrderTop(){


        // Re-scans on each call and takes the first instance of each page type, creating new
        // instances when none is found, then calls toOrderTop on both pages.
        FragmentManager fragmentManager = getFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
                for (Fragment f : fragments) {
                    if (f instanceof IWantHomeFragment) {
                        iWanthome = (IWantHomeFragment)f;
                        break;
                    }
                }
            for (Fragment f : fragments) {
                if (f instanceof ICanHomeFragment) {
                    iCanhome = (ICanHomeFragment)f;
                    break;
                }
            }
            }
        if(iWanthome == null) iWanthome = new IWantHomeFragment();
        if(iCanhome == null) iCanhome = new ICanHomeFragment();
        if(iWanthome !=null) ((IWantHomeFragment)iWanthome).toOrderTop();
        if(iCanhome!=null) ((ICanHomeFragment)iCanhome).toOrderTop();
    }



}
