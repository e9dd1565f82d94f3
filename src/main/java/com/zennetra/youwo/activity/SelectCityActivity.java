/*
 * Lets the user pick a city and returns it to the caller as "city" and "city_id" extras with
 * RESULT_OK. Cities come from CityConstants.city rows, sorted by PinyinComparator and shown under
 * a header view that holds the located-city button; a side letter bar jumps through the list.
 * Typing in the filter box narrows the list and removes the header, and headFlag tracks whether
 * the header is attached so list positions can be shifted by one. A Baidu location request fills
 * the located city and enables the top-right confirm button, while click handles the located-city
 * and fixed-city buttons.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.CityAdapter;
import com.zennetra.youwo.bean.CityBean;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.CityConstants;
import com.zennetra.youwo.utils.PinyinComparator;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.views.CitySideBar;
import com.zennetra.youwo.views.ClearEditText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市
 *
 */
@ContentView(R.layout.youwo_activity_select_city)
public class SelectCityActivity  extends TAActivity {

    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    @ViewInject(R.id.country_lvcountry)
    private ListView sortListView;

    @ViewInject(R.id.sidrbar)
    private CitySideBar citySideBar;
    @ViewInject(R.id.dialog)
    private TextView dialog;
    private CityAdapter adapter;
    private ClearEditText mClearEditText;
    private Button location_city;
    /**
     * True while the header view is attached; list positions then run one ahead of adapter
     * positions.
     */
    private boolean headFlag = true;
    /**
     * Pick that gets returned; set by a list tap, a fixed-city button or the location callback.
     */
    private int selectCityId;
    private String selectCityName;

    private View view;

    /**
     * Full sorted city list; filterData builds the shown list from it and shows it again when the
     * filter is empty.
     */
    private List<CityBean> SourceDateList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    private ImageView iv_select;
    private LinearLayout ll_back;
    private boolean islocated = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        mTvTopTitle.setText(getString(R.string.select_city));
        initViews();

        // The fix arrives later in MylocationListener; until then the confirm button stays
        // disabled.
        BDUtil.requestLocation(MylocationListener);
        iv_select.setEnabled(false);

    }

    private void initViews() {
        pinyinComparator = new PinyinComparator();

        citySideBar.setTextView(dialog);
        citySideBar.setOnTouchingLetterChangedListener(new CitySideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {

                //该字母首次出现的位置
                if (s.equals("#")) {
                    sortListView.setSelection(0);
                } else {
                    int position = adapter.getPositionForSection(s
                            .charAt(0));
                    if (position != -1) {
                        if (headFlag) {
                            position = position + 1;
                        }
                        sortListView.setSelection(position);
                    }
                }

            }
        });

        // Inflated with no parent so filterData can later remove it from the list and add it back.
        view = LayoutInflater.from(this).inflate(
                R.layout.youwo_select_city_listview_header, null);
        location_city = (Button) view.findViewById(R.id.location_city);

        iv_select = (ImageView) findViewById(R.id.iv_top_right_1);
        iv_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Returns the stored pick; the button is only enabled by the location callback, so
                // this is the located city.
                Intent intent = new Intent();
                intent.putExtra("city", selectCityName);
                intent.putExtra("city_id", selectCityId);
                setResult(RESULT_OK, intent);
                finish();

            }
        });

        /***
         * 设置ListView列表的头部
         */
        sortListView.addHeaderView(view);

        // The header was just added, so list positions start one ahead of the adapter.
        headFlag = true;

        /**
         * 用户ListView的item点击监听方法
         */
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With the header attached, list position 0 is the header: one is subtracted to
                // reach the adapter index, and a tap on the header itself (index -1) is ignored.
                if (headFlag) {
                    position = position - 1;    //因为加头部的缘故位置偏差了一个
                    if (position < 0) {
                        return;
                    }
                }

                // With the header removed by filtering, the list position is already the adapter
                // index.
                selectCityName = ((CityBean) adapter.getItem(position)).cityName;
                selectCityId = ((CityBean) adapter.getItem(position)).cityId;
                Intent intent = new Intent();
                intent.putExtra("city", selectCityName);
                intent.putExtra("city_id", selectCityId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Each row of CityConstants.city holds name, id string and pinyin letters.
        SourceDateList = filledData(CityConstants.city);

        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new CityAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);



        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        //根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including back to empty, which shows the full list again.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }



    /**
     * 为ListView填充数据
     */

    private List<CityBean> filledData(String[][] city) {
        // One CityBean per row: name from column 0, id from column 1 via safeParseInt, letters
        // from column 2, and sortLetter as the upper-cased first letter, e.g. letters "beijing"
        // give "B".
        List<CityBean> mSortList = new ArrayList<CityBean>();

        for (int i = 0; i < city.length; i++) {
            CityBean cityBean = new CityBean();
            cityBean.cityName = city[i][0];
            cityBean.cityId = Tools.safeParseInt(city[i][1]);
            cityBean.cityLetters = city[i][2];
            cityBean.sortLetter = cityBean.cityLetters.substring(0, 1).toUpperCase();

            mSortList.add(cityBean);
        }
        return mSortList;
    }

    public static Map<Integer, CityBean> getFilledDataMap(String[][] city) {
        // Same row parsing as filledData but keyed by city id; when two rows share an id, the
        // later one replaces the earlier.
        Map<Integer, CityBean> cityMap = new HashMap<Integer, CityBean>();

        for (int i = 0; i < city.length; i++) {
            CityBean cityBean = new CityBean();
            cityBean.cityName = city[i][0];
            cityBean.cityId = Tools.safeParseInt(city[i][1]);
            cityBean.cityLetters = city[i][2];
            cityBean.sortLetter = cityBean.cityLetters.substring(0, 1).toUpperCase();

            cityMap.put(cityBean.cityId, cityBean);
        }
        return cityMap;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Empty text shows SourceDateList and adds the header back if it was removed. Other text
        // keeps cities whose name contains it or whose letters start with its lower-case form,
        // e.g. "Bei" matches letters "beijing", and removes the header so positions map straight
        // to the adapter.
        List<CityBean> filterDateList = new ArrayList<CityBean>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
            if (!headFlag) {
                sortListView.addHeaderView(view);
                headFlag = true;
            }
        } else {
            filterDateList.clear();
            for (CityBean cityBean : SourceDateList) {
                String cityName = cityBean.cityName;
                if (cityName.indexOf(filterStr.toString()) != -1
                        || cityBean.cityLetters.startsWith(filterStr.toString().toLowerCase())) {
                    filterDateList.add(cityBean);
                }
            }
            // removeHeaderView returns false without change when the header is already gone, so
            // typing further is fine.
            sortListView.removeHeaderView(view);
            headFlag = false;
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    /**
     * 选择城市
     */
    public void click(View v) {
        // The located-city button shows a toast and returns until a fix has arrived; after that it
        // falls through with the located city already stored. Each fixed-city button stores its
        // name and id. Every case that doesn't return ends the screen with the stored pick,
        // including default.
        switch (v.getId()) {
            case R.id.location_city:
                if (!islocated) {
                    T.showShort(this, "正在定位，请稍候...");
                    return;
                }
                break;
            case R.id.city_beijing:
                selectCityName = "北京";
                selectCityId = 131;
                break;
            case R.id.city_shanghai:
                selectCityName = "上海";
                selectCityId = 289;
                break;
            case R.id.city_guangzhou:
                selectCityName = "广州";
                selectCityId = 257;
                break;
            case R.id.city_shenzhen:
                selectCityName = "深圳";
                selectCityId = 340;
                break;
            case R.id.city_chengdu:
                selectCityName = "成都";
                selectCityId = 75;
                break;
            case R.id.city_chongqin:
                selectCityName = "重庆";
                selectCityId = 132;
                break;
            case R.id.city_hangzhou:
                selectCityName = "杭州";
                selectCityId = 179;

                break;
            case R.id.city_nanjing:
                selectCityName = "南京";
                selectCityId = 315;

                break;
            case R.id.city_tianjin:
                selectCityName = "天津";
                selectCityId = 332;
                break;
            case R.id.city_wuhan:
                selectCityName = "武汉";
                selectCityId = 218;
                break;
            case R.id.city_xian:
                selectCityName = "西安";
                selectCityId = 233;
                break;
            case R.id.city_changsha:
                selectCityName = "长沙";
                selectCityId = 158;
                break;

            default:
                break;
        }

        Intent intent = new Intent();
        intent.putExtra("city", selectCityName);
        intent.putExtra("city_id", selectCityId);
        setResult(RESULT_OK, intent);
        finish();

    }


    @OnClick(R.id.toolbar_back)
    public void backClick(View view) {
        onBackPressed();
    }


    /**
     * Fixes without a city code are ignored; otherwise the city name and parsed code become the
     * pick, and both the confirm button and the located-city button are enabled, the latter
     * showing the city name.
     */
    BDLocationListener MylocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (!TextUtils.isEmpty(location.getCityCode())) {
                selectCityName = location.getCity();
                selectCityId = Tools.safeParseInt(location.getCityCode());
                iv_select.setEnabled(true);
                islocated = true;
                location_city.setEnabled(true);
                location_city.setText(location.getCity());

            }
        }


    };


}
